// Stand-in for the SAP client library (com.garravan.integration, not served): the Partner Directory API, on the file stand-in of the tenant.
package com.garravan.integration.cpi.client;

import com.garravan.integration.common.client.BaseClient;
import com.garravan.integration.common.entity.RequestContext;
import com.garravan.integration.common.factory.HttpClientsFactory;
import com.garravan.integration.cpi.entity.partner_directory.PartnerDirectoryParameter;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;
import org.springframework.web.client.HttpClientErrorException;

/**
 * Parameters are kept as string-parameters/<pid>/<id>.json and binary-parameters/<pid>/<id>.json
 * (names URL-encoded) in the tenant stand-in; a binary value is its content in Base64. Creating
 * an existing parameter answers 409, updating or deleting a missing one 404, as the tenant would.
 */
@Component
public class PartnerDirectoryClient extends BaseClient {

    public static final String STRING_PARAMETERS = "string-parameters";
    public static final String BINARY_PARAMETERS = "binary-parameters";

    public PartnerDirectoryClient(@Qualifier("httpClientsFactoryForCloudIntegration") HttpClientsFactory httpClientsFactory) {
        super(httpClientsFactory);
    }

    public Optional<PartnerDirectoryParameter> getParameter(RequestContext requestContext, boolean binary, String pid, String id) {
        return store().read(host(requestContext), collection(binary), name(pid, id), PartnerDirectoryParameter.class);
    }

    public PartnerDirectoryParameter createParameter(RequestContext requestContext, boolean binary, PartnerDirectoryParameter parameter) {
        if (getParameter(requestContext, binary, parameter.getPid(), parameter.getId()).isPresent()) {
            throw HttpClientErrorException.create(HttpStatus.CONFLICT,
                String.format("Parameter %s of partner %s already exists", parameter.getId(), parameter.getPid()),
                new HttpHeaders(), new byte[0], StandardCharsets.UTF_8);
        }
        parameter.setCreatedTime(new Date());
        parameter.setLastModifiedBy(parameter.getCreatedBy());
        parameter.setLastModifiedTime(parameter.getCreatedTime());
        store().write(host(requestContext), collection(binary), name(parameter.getPid(), parameter.getId()), parameter);
        return parameter;
    }

    /**
     * Replaces value and content type; the creation data stay.
     */
    public PartnerDirectoryParameter updateParameter(RequestContext requestContext, boolean binary, PartnerDirectoryParameter parameter) {
        PartnerDirectoryParameter existing = getParameter(requestContext, binary, parameter.getPid(), parameter.getId())
            .orElseThrow(() -> notFound(String.format("Parameter %s of partner %s", parameter.getId(), parameter.getPid())));
        existing.setValue(parameter.getValue());
        existing.setContentType(parameter.getContentType());
        existing.setLastModifiedBy(parameter.getLastModifiedBy());
        existing.setLastModifiedTime(new Date());
        store().write(host(requestContext), collection(binary), name(parameter.getPid(), parameter.getId()), existing);
        return existing;
    }

    public void deleteParameter(RequestContext requestContext, boolean binary, String pid, String id) {
        if (!store().delete(host(requestContext), collection(binary), name(pid, id))) {
            throw notFound(String.format("Parameter %s of partner %s", id, pid));
        }
    }

    private static String collection(boolean binary) {
        return binary ? BINARY_PARAMETERS : STRING_PARAMETERS;
    }

    private static String name(String pid, String id) {
        return pid + "/" + id;
    }
}
