/*
 * Fetches every TPM template from a remote web service. query wraps an empty GetAllTemplates
 * payload in a JAXB element and bundles it with the caller's connection properties and the fixed
 * service path into a WebServiceRequest. The injected extractor then calls the service through the
 * template factory and returns the typed response.
 */
package com.garravan.irt.pro.integration.tpm;

import com.garravan.integration.common.entity.ConnectionProperties;
import com.garravan.integration.directory.exception.DirectoryOperationException;
import com.garravan.integration.directory.util.WebServiceExtractor;
import com.garravan.integration.directory.util.WebServiceRequest;
import com.garravan.integration.directory.util.WebServiceTemplateFactory;
import com.garravan.irt.pro.integration.tpm.dto.GetAllTemplates;
import com.garravan.irt.pro.integration.tpm.dto.GetAllTemplatesResponse;
import com.garravan.irt.pro.integration.tpm.dto.TPMTemplate;

import jakarta.xml.bind.JAXBElement;

import java.util.List;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.experimental.FieldDefaults;
import lombok.extern.slf4j.Slf4j;

@Slf4j
@FieldDefaults(level = AccessLevel.PRIVATE)
@AllArgsConstructor
public class PiTpmTemplateClient extends AbstractPiTpmClient {

    /**
     * Fixed service path sent with every request, alongside the caller's connection properties.
     */
    private static final String DEFAULT_SERVICE = "/TPMTemplate2Service/TPMTemplate2Bean";

    /**
     * Lombok's all-args constructor sets both instance fields in declaration order; the static
     * path is not a constructor argument.
     */
    WebServiceExtractor<JAXBElement<GetAllTemplates>, GetAllTemplatesResponse> queryExtractor;
    WebServiceTemplateFactory webServiceTemplateFactory;

    /**
     * TPMTemplate2Service/TPMTemplate2Bean
     */
    public List<TPMTemplate> query(ConnectionProperties properties) throws DirectoryOperationException {
        log.debug("#query(ConnectionProperties properties): {}", properties);

        // The payload carries no criteria, so the request never filters templates.
        GetAllTemplates requestPayload = objectFactory.createGetAllTemplates();
        JAXBElement<GetAllTemplates> request = objectFactory.createGetAllTemplates(requestPayload);
        WebServiceRequest<JAXBElement<GetAllTemplates>, GetAllTemplatesResponse> requestBean =
            new WebServiceRequest<>(request, GetAllTemplatesResponse.class, properties, DEFAULT_SERVICE);

        GetAllTemplatesResponse response = queryExtractor.requestRemoteService(
            webServiceTemplateFactory,
            requestBean
        );

        // Returns the response's list as is, with no copying or filtering here.
        return response.getTPMTemplatesList();
    }
}
