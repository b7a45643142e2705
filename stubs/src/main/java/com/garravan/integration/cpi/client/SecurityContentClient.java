// Stand-in for the SAP client library (com.garravan.integration, not served): the security material API, on the file stand-in of the tenant.
package com.garravan.integration.cpi.client;

import com.garravan.integration.common.client.BaseClient;
import com.garravan.integration.common.entity.RequestContext;
import com.garravan.integration.common.factory.HttpClientsFactory;
import com.garravan.integration.cpi.entity.security.OAuth2ClientCredentials;
import com.garravan.integration.cpi.entity.security.SecurityContent;
import com.garravan.integration.cpi.entity.security.UserCredentials;
import com.garravan.integration.cpi.entity.security.request.OAuth2ClientCredentialsRequest;
import com.garravan.integration.cpi.entity.security.request.SecureParameterRequest;
import com.garravan.integration.cpi.entity.security.request.SecurityContentRequest;
import com.garravan.integration.cpi.entity.security.request.UserCredentialsRequest;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;
import org.springframework.web.client.HttpClientErrorException;

/**
 * Each security material is kept as <collection>/<name>.json in the tenant stand-in (collections
 * user-credentials, oauth2-client-credentials, secure-parameters), its secret (password, client
 * secret or parameter value) as the bytes file of the same name. Creating an existing name answers
 * 409, updating or deleting a missing one 404, as the tenant would.
 */
@Component
public class SecurityContentClient extends BaseClient {

    public static final String USER_CREDENTIALS = "user-credentials";
    public static final String OAUTH2_CLIENT_CREDENTIALS = "oauth2-client-credentials";
    public static final String SECURE_PARAMETERS = "secure-parameters";

    public SecurityContentClient(@Qualifier("httpClientsFactoryForCloudIntegration") HttpClientsFactory httpClientsFactory) {
        super(httpClientsFactory);
    }

    public SecurityContent createSecurityContent(RequestContext requestContext, SecurityContentRequest request) {
        String collection = collection(request);
        if (find(requestContext, collection, request.getName()).isPresent()) {
            throw HttpClientErrorException.create(HttpStatus.CONFLICT, String.format("%s already exists", request.getName()),
                new HttpHeaders(), new byte[0], StandardCharsets.UTF_8);
        }
        return save(requestContext, collection, request);
    }

    public SecurityContent updateSecurityContent(RequestContext requestContext, SecurityContentRequest request) {
        String collection = collection(request);
        if (find(requestContext, collection, request.getName()).isEmpty()) {
            throw notFound(String.format("Security material %s", request.getName()));
        }
        return save(requestContext, collection, request);
    }

    /**
     * The collection is one of the constants of this class.
     */
    public void deleteSecurityContent(RequestContext requestContext, String collection, String name) {
        if (!store().delete(host(requestContext), collection, name)) {
            throw notFound(String.format("Security material %s", name));
        }
    }

    public Optional<SecurityContent> find(RequestContext requestContext, String collection, String name) {
        return store().read(host(requestContext), collection, name, contentClass(collection)).map(SecurityContent.class::cast);
    }

    /**
     * Every security material of the collection, in name order.
     */
    public List<SecurityContent> findAll(RequestContext requestContext, String collection) {
        return store().readAll(host(requestContext), collection, contentClass(collection)).stream()
            .map(SecurityContent.class::cast)
            .toList();
    }

    private SecurityContent save(RequestContext requestContext, String collection, SecurityContentRequest request) {
        SecurityContent securityContent;
        String secret;
        if (request instanceof UserCredentialsRequest userCredentialsRequest) {
            UserCredentials userCredentials = new UserCredentials();
            userCredentials.setKind(userCredentialsRequest.getKind());
            userCredentials.setUser(userCredentialsRequest.getUser());
            userCredentials.setCompanyId(userCredentialsRequest.getCompanyId());
            securityContent = userCredentials;
            secret = userCredentialsRequest.getPassword();
        } else if (request instanceof OAuth2ClientCredentialsRequest oauthRequest) {
            OAuth2ClientCredentials credentials = new OAuth2ClientCredentials();
            credentials.setTokenServiceUrl(oauthRequest.getTokenServiceUrl());
            credentials.setClientId(oauthRequest.getClientId());
            credentials.setClientAuthentication(oauthRequest.getClientAuthentication());
            credentials.setScope(oauthRequest.getScope());
            credentials.setScopeContentType(oauthRequest.getScopeContentType());
            credentials.setResource(oauthRequest.getResource());
            credentials.setAudience(oauthRequest.getAudience());
            securityContent = credentials;
            secret = oauthRequest.getClientSecret();
        } else {
            securityContent = new SecurityContent();
            secret = ((SecureParameterRequest) request).getSecureParam();
        }
        securityContent.setName(request.getName());
        securityContent.setDescription(request.getDescription());
        securityContent.setType(collection);
        securityContent.setDeployedBy(requestContext.getConnectionProperties().getUsername());
        securityContent.setDeployedOn(new Date());
        securityContent.setStatus("DEPLOYED");
        store().write(host(requestContext), collection, request.getName(), securityContent);
        store().writeBytes(host(requestContext), collection, request.getName(),
            secret != null ? secret.getBytes(StandardCharsets.UTF_8) : new byte[0]);
        return securityContent;
    }

    private static String collection(SecurityContentRequest request) {
        if (request instanceof UserCredentialsRequest) {
            return USER_CREDENTIALS;
        } else if (request instanceof OAuth2ClientCredentialsRequest) {
            return OAUTH2_CLIENT_CREDENTIALS;
        } else if (request instanceof SecureParameterRequest) {
            return SECURE_PARAMETERS;
        }
        throw new IllegalArgumentException(String.format("Unsupported security material request %s", request));
    }

    private static Class<? extends SecurityContent> contentClass(String collection) {
        return switch (collection) {
            case USER_CREDENTIALS -> UserCredentials.class;
            case OAUTH2_CLIENT_CREDENTIALS -> OAuth2ClientCredentials.class;
            default -> SecurityContent.class;
        };
    }
}
