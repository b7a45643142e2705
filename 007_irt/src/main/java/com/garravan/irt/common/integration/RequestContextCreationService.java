/*
 * Builds RequestContext objects that carry an agent's connection settings, authentication data and
 * decrypted credentials for outgoing integration requests. Each public factory first fills the
 * connection properties and then calls enrichRequestContextWithAgentData. That method copies the
 * agent's additional data, sets the rest-template wrapper key, and may replace protocol, host and
 * port with the public API URL. The runtime location is set last, because its fallback reads the
 * default that enrichment stored. Variants differ in where connection properties come from, which
 * key is used, and whether the public API URL override is skipped.
 */
package com.garravan.irt.common.integration;

import com.garravan.integration.common.entity.AuthenticationType;
import com.garravan.integration.common.entity.CloudPlatformType;
import com.garravan.integration.common.entity.ConnectionProperties;
import com.garravan.integration.common.entity.Platform;
import com.garravan.integration.common.entity.RequestContext;
import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.Certificate;
import com.garravan.irt.dao.daowrapper.CertificateDao;
import com.garravan.irt.idp.SamlResponseSignerService;
import com.garravan.irt.util.ConnectionPropertiesUtils;
import com.garravan.irt.util.cipher.GarravanCipher;

import java.net.URI;
import java.net.URISyntaxException;

import lombok.RequiredArgsConstructor;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.modelmapper.ModelMapper;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class RequestContextCreationService {

    /**
     * Used only when a SAP Passport agent has no certificate attached, to load it by id within the
     * agent's organization.
     */
    private final CertificateDao certificateDao;
    private final SamlResponseSignerService samlResponseSignerService;

    /**
     * Connection properties come from the platform-type based extraction instead of
     * CommonClientHelper; the key is the plain agent id and the public API URL override stays
     * allowed.
     */
    public RequestContext createRequestContextSettingClientIdAndSecretConnectionProperties(Agent agent) {
        RequestContext requestContext = new RequestContext();
        requestContext.setConnectionProperties(ConnectionPropertiesUtils.extractConnectionPropertiesFromAgentUsingPlatformType(agent));
        enrichRequestContextWithAgentData(requestContext, agent, agent.getId(), false);
        return requestContext;
    }

    /**
     * For integration-suite agents the key gets the integration-suite suffix and the override flag
     * is true, so the URL from transformToConnectionProperties is kept for CPI agents. Other
     * agents use the plain agent id with the override allowed.
     */
    public RequestContext createRequestContextPreservingIntegrationSuiteUrl(Agent agent) {
        RequestContext requestContext = new RequestContext();
        requestContext.setConnectionProperties(CommonClientHelper.transformToConnectionProperties(agent));

        String restTemplateWrapperKey = agent.getId();
        if (agent.isIntegrationSuite()) {
            restTemplateWrapperKey = RequestContextCreationUtils.buildKeyForWebApiRequestsWithIntegrationSuiteUrl(agent.getId(), null);
        }

        enrichRequestContextWithAgentData(requestContext, agent, restTemplateWrapperKey, agent.isIntegrationSuite());
        return requestContext;
    }

    /**
     * Runtime location must be applied after enrichment, since a blank id falls back to the
     * default runtime location copied from the agent.
     */
    public RequestContext createRequestContextPreservingIntegrationSuiteUrl(Agent agent, String runtimeLocationId) {
        RequestContext requestContext = createRequestContextPreservingIntegrationSuiteUrl(agent);
        updateRuntimeLocationId(requestContext, runtimeLocationId);
        return requestContext;
    }

    public RequestContext createRequestContext(Agent agent) {
        RequestContext requestContext = new RequestContext();
        requestContext.setConnectionProperties(CommonClientHelper.transformToConnectionProperties(agent));
        enrichRequestContextWithAgentData(requestContext, agent, agent.getId(), false);
        return requestContext;
    }

    /**
     * A blank runtimeLocationId leaves the context on the agent's default runtime location.
     */
    public RequestContext createRequestContext(Agent agent, String runtimeLocationId, boolean preserveIntegrationSuiteUrl) {
        RequestContext requestContext = preserveIntegrationSuiteUrl ? createRequestContextPreservingIntegrationSuiteUrl(agent) : createRequestContext(agent);
        updateRuntimeLocationId(requestContext, runtimeLocationId);
        return requestContext;
    }

    /**
     * A blank runtime location gives the plain context on the default location; any non-blank one
     * gives the URL-preserving context bound to that location.
     */
    public RequestContext createRequestContextWithPreservingIntegrationSuiteUrlIfEdge(Agent agent, String runtimeLocationId) {
        return StringUtils.isBlank(runtimeLocationId)
            ? createRequestContext(agent, runtimeLocationId, false)
            : createRequestContextPreservingIntegrationSuiteUrl(agent, runtimeLocationId);
    }

    public RequestContext createRequestContextForMessageSendingToOnPremiseEdge(
        RequestContext requestContext,
        Agent.EdgeIntegrationCellSettings edgeIntegrationCellSettings,
        String agentId
    ) {
        // Deep copy so that the edge-specific changes below land on a separate object instead of
        // the caller's context.
        ModelMapper modelMapper = new ModelMapper();
        modelMapper.getConfiguration().setDeepCopyEnabled(true);
        RequestContext requestContextForOnPremise = modelMapper.map(requestContext, RequestContext.class);

        requestContextForOnPremise.setEdgeCloudConnectorLocationId(edgeIntegrationCellSettings.getCloudConnectorLocationId());

        requestContextForOnPremise.setOnPremiseEdgeSystem(edgeIntegrationCellSettings.isOnPremise());

        // Key includes the edge runtime location, e.g. agent "a1" with location "r2" gives
        // "a1_r2_INTEGRATION_SUITE_URL_KEY_POSTFIX", so each edge cell gets its own wrapper key.
        String restTemplateWrapperKey = RequestContextCreationUtils.buildKeyForWebApiRequestsWithIntegrationSuiteUrl(agentId, edgeIntegrationCellSettings.getRuntimeLocationId());
        requestContextForOnPremise.setRestTemplateWrapperKey(restTemplateWrapperKey);

        updateRuntimeLocationId(requestContextForOnPremise, edgeIntegrationCellSettings.getRuntimeLocationId());
        return requestContextForOnPremise;
    }

    /**
     * Non-blank ids win; otherwise the default stored by enrichment is used, which may itself be
     * null.
     */
    private void updateRuntimeLocationId(RequestContext requestContext, String runtimeLocationId) {
        if (StringUtils.isNotBlank(runtimeLocationId)) {
            requestContext.setRuntimeLocationId(runtimeLocationId);
        } else {
            requestContext.setRuntimeLocationId(requestContext.getDefaultRuntimeLocationId());
        }
    }

    /**
     * Enum values are mapped between model and integration types by constant name, so Enum.valueOf
     * throws if a name has no match.
     */
    private void enrichRequestContextWithAgentData(RequestContext requestContext, Agent agent, String restTemplateWrapperKey, boolean ignoreUpdateOfUrlByPublicApiUrl) {
        GarravanCipher garravanCipher = GarravanCipher.create();

        requestContext.setCloudPlatformType(CloudPlatformType.valueOf(agent.getDeserializedAdditionalData().getCloudPlatformType().toString()));
        requestContext.setPlatform(Platform.valueOf(agent.getPlatform().toString()));
        requestContext.setRestTemplateWrapperKey(restTemplateWrapperKey);
        requestContext.setAuthenticationType(agent.getDeserializedAdditionalData().getAuthenticationType());
        requestContext.setLoginPageUrl(agent.getDeserializedAdditionalData().getLoginUrl());
        requestContext.setSsoUrl(agent.getDeserializedAdditionalData().getSsoUrl());
        requestContext.setWebApiAccessMode(agent.getDeserializedAdditionalData().getWebApiAccessMode());
        requestContext.setSamlUrl(agent.getDeserializedAdditionalData().getSamlUrl());
        requestContext.setSamlResponseSigner(samlResponseSignerService);
        requestContext.setGarravanAgentId(agent.getId());
        requestContext.setIdpName(agent.getIdpName());
        requestContext.setDefaultRuntimeLocationId(agent.getDeserializedAdditionalData().getDefaultRuntimeLocationId());

        // The certificate is taken from the agent if attached, otherwise loaded by id; SAP
        // Passport mode without any certificate id is rejected with ApplicationException.
        if (agent.getDeserializedAdditionalData().isUseSapPassport()) {
            Certificate sapPassportCertificate = agent.getSapPassportCertificate();
            if (sapPassportCertificate == null) {
                if (agent.getSapPassportCertificateId() == null) {
                    throw new ApplicationException(String.format("Unexpected error:sapPassportCertificateId is null for agent '%s' although the agent has SAP Passport mode enabled", agent.getSystemId()));
                }
                sapPassportCertificate = certificateDao.selectByIdAndOrganizationId(agent.getSapPassportCertificateId(), agent.getOrganizationId());
            }
            requestContext.setCertificate(sapPassportCertificate.getContent());
            requestContext.setCertificatePassword(GarravanCipher.create().decrypt(sapPassportCertificate.getPassword()));
        }

        // Depends on fields set above, so the custom IdP check must come after the agent data is
        // copied.
        if (requestContext.isUseCustomIdp()) {
            requestContext.setIdpApiClientId(agent.getDeserializedAdditionalData().getIdpApiClientId());
            requestContext.setIdpApiClientSecret(garravanCipher.decrypt(agent.getDeserializedAdditionalData().getIdpApiClientSecret()));
        }

        if (AuthenticationType.OAUTH.equals(requestContext.getAuthenticationType())) {
            requestContext.setOauthUrl(agent.getDeserializedAdditionalData().getOauthUrl());
            requestContext.setClientId(agent.getDeserializedAdditionalData().getPublicApiClientId());
            requestContext.setClientSecret(garravanCipher.decrypt(agent.getDeserializedAdditionalData().getPublicApiClientSecret()));
            // For API Management with OAuth the public API URL always replaces the connection
            // target, regardless of the override flag.
            if (com.garravan.irt.common.model.enumeration.Platform.API_MANAGEMENT.equals(agent.getPlatform())) {
                updateUrlInConnectionProperties(agent.getDeserializedAdditionalData().getPublicApiUrl(), requestContext);
            }
        }
        // CPI agents get the public API URL as their target only when one is configured and the
        // caller has not asked to keep the existing URL.
        if (com.garravan.irt.common.model.enumeration.Platform.CPI.equals(agent.getPlatform()) && !ignoreUpdateOfUrlByPublicApiUrl && StringUtils.isNotEmpty(agent.getDeserializedAdditionalData().getPublicApiUrl())) {
            updateUrlInConnectionProperties(agent.getDeserializedAdditionalData().getPublicApiUrl(), requestContext);
        }
    }

    /**
     * Overwrites protocol, host and port of the context's connection properties in place; a
     * malformed URL becomes an ApplicationException.
     */
    private void updateUrlInConnectionProperties(String url, RequestContext requestContext) {
        try {
            URI uri = new URI(url);
            ConnectionProperties connectionProperties = requestContext.getConnectionProperties();
            connectionProperties.setProtocol(uri.getScheme());
            connectionProperties.setHost(uri.getHost());

            // no explicit port in the url: use the scheme's default
            int port = uri.getPort();
            // A URI without a port reports -1, so https maps to 443 and every other scheme to 80.
            if (port == -1) {
                if ("https".equals(uri.getScheme())) {
                    port = 443;
                } else {
                    port = 80;
                }
            }
            connectionProperties.setPort(Integer.toString(port));
        } catch (URISyntaxException ex) {
            throw new ApplicationException(
                String.format(
                    "Can't parse url argument: %s",
                    ExceptionUtils.getMessage(ex)
                )

            );
        }

    }

}
