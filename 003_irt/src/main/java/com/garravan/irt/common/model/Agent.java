/*
 * Entity for one connected system, holding its connection data, credentials and a JSON text of
 * extra settings. The JSON is parsed lazily into an AdditionalData object that stays cached until
 * setAdditionalData replaces the text. Callers change settings through that object and then call
 * serializeAdditionalData to write them back, so the cache and the text can differ in between.
 * Helpers build the base URL and the JMS URL, copy the connection data into ConnectionProperties
 * and replace passwords with PWD_STUB. toString lists only the ids, the platform and the address
 * fields, never the username or the password.
 */
package com.garravan.irt.common.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.garravan.integration.common.entity.AuthenticationType;
import com.garravan.integration.common.entity.ConnectionProperties;
import com.garravan.integration.common.entity.WebApiAccessMode;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.common.model.enumeration.ProMessagesDownloadingWay;
import com.garravan.irt.common.model.enumeration.ProMessagesRetrievingWay;
import com.garravan.irt.common.model.enumeration.ProSystemVersion;
import com.garravan.irt.common.model.enumeration.Protocol;
import com.garravan.irt.common.model.exception.DataDeserializationException;
import com.garravan.irt.common.model.exception.DataSerializationException;

import java.io.IOException;
import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * A connected system (CPI tenant, PI/PO, API Management, ...). Settings that have no column of
 * their own live in the JSON text additionalData.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString(callSuper = true, of = {"organizationId", "systemId", "platform", "protocol", "host", "port", "virtual"})
public class Agent extends AbstractEntity {

    // Written over the real password before an agent is handed out.
    public static final String PWD_STUB = "SECURED";

    private String organizationId;
    private String systemId;
    private Platform platform;
    private Protocol protocol;
    private String host;
    // This is a plain int, so an unset port is 0 and buildUrl would print :0.
    private int port;
    private String username;
    // Held as stored; toConnectionProperties copies it unchanged and replacePasswordByStub
    // overwrites it.
    private String password;
    private boolean virtual;
    // Id of the certificate; the Certificate object itself is held in sapPassportCertificate.
    private String sapPassportCertificateId;
    // JSON form of AdditionalData; only this text, not the parsed object below, goes into the
    // agent's JSON.
    private String additionalData;

    // Loaded by joins only; not stored with the agent.
    @JsonIgnore
    private Certificate sapPassportCertificate;

    // Parsed cache of additionalData, filled by getDeserializedAdditionalData or
    // deserializeAdditionalData(Agent); its generated setter leaves the text untouched.
    @JsonIgnore
    private AdditionalData deserializedAdditionalData;

    // Counters filled for lists, not stored with the agent.
    private Integer numberOfConsumers;
    private Integer numberOfIntegrationObjects;

    // The system id serves as the display title.
    @Override
    public String getEntityTitle() {
        return systemId;
    }

    /**
     * For example (https, "host", 443) gives "https://host:443".
     */
    public static String buildUrl(Protocol protocol, String host, int port) {
        // The protocol is printed through its toString and the port as a decimal number.
        return String.format("%s://%s:%d", protocol, host, port);
    }

    public String buildUrl() {
        return buildUrl(protocol, host, port);
    }

    /**
     * JNDI provider url of the PI/PO JMS server: the JMS host and port from additional data, the
     * agent's host when no JMS host is set.
     */
    public String buildJmsUrl() {
        // Parses additionalData on first use, so a malformed JSON text throws
        // DataDeserializationException here.
        AdditionalData data = getDeserializedAdditionalData();
        String jmsHost = StringUtils.defaultIfBlank(data.getJmsHost(), host);
        // Without a JMS port the result is the host alone. For example, a blank JMS host, agent
        // host pi and JMS port 50004 give pi:50004.
        return data.getJmsPort() != null ? String.format("%s:%d", jmsHost, data.getJmsPort()) : jmsHost;
    }

    // These getters read the parsed settings; @JsonIgnore keeps them out of the agent's own JSON.
    @JsonIgnore
    public boolean isIntegrationSuite() {
        return getDeserializedAdditionalData().isIntegrationSuite();
    }

    // Agents marked as not secured are left out of searches unless asked for.
    @JsonIgnore
    public boolean isSecuredTestSystem() {
        // notSecured defaults to false, so an agent without that setting counts as secured.
        return !getDeserializedAdditionalData().isNotSecured();
    }

    @JsonIgnore
    public String getIdpName() {
        return getDeserializedAdditionalData().getIdpName();
    }

    /**
     * The password is copied as stored (encrypted).
     */
    public ConnectionProperties toConnectionProperties() {
        ConnectionProperties connectionProperties = new ConnectionProperties();
        // A null protocol gives a null protocol string, and the port becomes its decimal text,
        // which is 0 when unset.
        connectionProperties.setProtocol(protocol != null ? protocol.toString() : null);
        connectionProperties.setHost(host);
        connectionProperties.setPort(Integer.toString(port));
        connectionProperties.setUsername(username);
        connectionProperties.setPassword(password);
        return connectionProperties;
    }

    // Mutates the given agent in place; null is a no-op.
    public static void replacePasswordByStub(Agent agent) {
        if (agent == null) {
            return;
        }
        agent.password = PWD_STUB;
    }

    // Null or empty lists are ignored, and null elements are skipped by the single-agent overload.
    public static void replacePasswordByStub(List<Agent> agents) {
        if (CollectionUtils.isEmpty(agents)) {
            return;
        }
        for (Agent agent : agents) {
            replacePasswordByStub(agent);
        }
    }

    // Parsed lazily on first access and cached until setAdditionalData clears it.
    public AdditionalData getDeserializedAdditionalData() {
        // The cache is never null after a successful call, since deserializeAdditionalData returns
        // an empty object for null text. A failed parse throws and leaves the cache null.
        if (deserializedAdditionalData == null) {
            deserializeAdditionalData(this);
        }
        return deserializedAdditionalData;
    }

    // Wraps Jackson's checked exception in the unchecked DataSerializationException.
    public static String serializeAdditionalData(AdditionalData additionalData) {
        try {
            return jsonMapper.writeValueAsString(additionalData);
        } catch (JsonProcessingException ex) {
            throw new DataSerializationException(String.format("Error occurred while serializing additional data %s for Agent model.", additionalData), ex);
        }
    }

    // Null input, or the JSON text null, yields an empty AdditionalData rather than null.
    public static AdditionalData deserializeAdditionalData(String serializedAdditionalData) {
        try {
            AdditionalData result = serializedAdditionalData != null ? jsonMapper.readValue(serializedAdditionalData, AdditionalData.class) : null;
            return result != null ? result : new AdditionalData();
        } catch (IOException ex) {
            throw new DataDeserializationException(String.format("Error occurred while deserializing additional data %s for Agent model.", serializedAdditionalData), ex);
        }
    }

    // Parses unconditionally, replacing any cached object and discarding unsaved changes to it.
    public static void deserializeAdditionalData(Agent agent) {
        agent.setDeserializedAdditionalData(deserializeAdditionalData(agent.additionalData));
    }

    // Written by hand instead of generated, so every assignment of the text also resets the cache.
    public void setAdditionalData(String additionalData) {
        // Dropping the cache makes the next read parse the new string.
        this.deserializedAdditionalData = null;
        this.additionalData = additionalData;
    }

    // Parses first if nothing is cached, so calling it on an untouched agent rewrites the text in
    // Jackson's own form.
    public void serializeAdditionalData() {
        // Call after changing the object from getDeserializedAdditionalData, or the changes are lost.
        this.additionalData = serializeAdditionalData(getDeserializedAdditionalData());
    }

    // Cloud runtime of a cloud agent; CLOUD_FOUNDRY is the default in AdditionalData.
    public enum CloudPlatformType {
        NEO,
        CLOUD_FOUNDRY
    }

    public enum EventMeshComponent {
        SUBSCRIBER,
        PUBLISHER
    }

    // Settings kept in the agent's JSON text. @Data adds accessors, equals, hashCode and toString
    // over every field, generating every getter except the ones written below. Fields missing from
    // the JSON keep their Java defaults, such as false and CLOUD_FOUNDRY.
    @Data
    @NoArgsConstructor
    public static class AdditionalData implements Serializable {

        private static final long serialVersionUID = 1L;

        // PI/PO
        private ProSystemVersion proSystemVersion;
        private ProMessagesRetrievingWay proMessagesRetrievingWay;
        private ProMessagesDownloadingWay proMessagesDownloadingWay;
        private String defaultSplitterScenarioId;
        private String poolingCronExpression;
        private boolean jmsIntegrationEnabled;
        private String jmsHost;
        private Integer jmsPort;
        private boolean prodWsPollingEnabled;
        private boolean decentralAdapterEngine;
        private DecentralAdapterEngineSettings decentralAdapterEngineSettings;
        private boolean enableDualStackRecording;
        private boolean useCpiAgentForRfcProxy;
        private boolean tryToPollMessagesWithoutScenarioIdIfNoneAreFound;
        private boolean allowAfdWithWrongStatusesForInboundMessages;
        private String timezone;

        // tracked objects synchronization
        private String synchronizationCronExpression;
        private boolean automaticCttSynchronizationEnabled;
        private boolean processAutomaticCttSynchronizationForcibly;
        private boolean synchronizeIntegrationObjectsForcibly;
        /**
         * Null when never set, since it has no lazy getter like the sets below.
         */
        private Set<String> ignoreFiles;

        // cloud systems
        private CloudPlatformType cloudPlatformType = CloudPlatformType.CLOUD_FOUNDRY;
        private AuthenticationType authenticationType;
        private WebApiAccessMode webApiAccessMode;
        private String messageProcessingHost;
        private String loginUrl;
        private String ssoUrl;
        private String samlUrl;
        private String oauthUrl;
        private String publicApiUrl;
        private String publicApiClientId;
        private String publicApiClientSecret;
        private String idpName;
        private String idpApiClientId;
        private String idpApiClientSecret;
        private boolean useSapPassport;
        private boolean doUseOAuthForTesting;
        private boolean integrationSuite;
        private boolean propagateRuntimeLocationId;
        private String defaultRuntimeLocationId;
        /**
         * Kept unique by runtime location id, since EdgeIntegrationCellSettings compares only that
         * field.
         */
        private Set<EdgeIntegrationCellSettings> edgeIntegrationCellSettings;
        private Set<EventMeshMessageClientSettings> eventMeshMessageClientSettings;

        private boolean productionSystem;
        private boolean notSecured;

        /**
         * Never returns null, so callers can iterate and add directly.
         */
        public Set<EdgeIntegrationCellSettings> getEdgeIntegrationCellSettings() {
            // Jackson serializes through this getter, so once an agent is written the saved JSON
            // holds an empty array here instead of null.
            if (edgeIntegrationCellSettings == null) {
                edgeIntegrationCellSettings = new LinkedHashSet<>();
            }
            return edgeIntegrationCellSettings;
        }

        public Set<EventMeshMessageClientSettings> getEventMeshMessageClientSettings() {
            if (eventMeshMessageClientSettings == null) {
                eventMeshMessageClientSettings = new LinkedHashSet<>();
            }
            return eventMeshMessageClientSettings;
        }

        /**
         * The same lazy creation applies, so serializing writes an empty object for this field
         * rather than null.
         */
        public DecentralAdapterEngineSettings getDecentralAdapterEngineSettings() {
            if (decentralAdapterEngineSettings == null) {
                decentralAdapterEngineSettings = new DecentralAdapterEngineSettings();
            }
            return decentralAdapterEngineSettings;
        }
    }

    @Data
    @NoArgsConstructor
    public static class DecentralAdapterEngineSettings implements Serializable {

        private static final long serialVersionUID = 1L;

        // The central (parent) PI/PO agent this adapter engine belongs to.
        private String parentAgentId;
        private String decentralAdapterEngineLabel;
    }

    // Equality and hash use only runtimeLocationId, so a set keeps the first settings per location
    // and ignores later ones with the same id.
    @Data
    @NoArgsConstructor
    @EqualsAndHashCode(of = "runtimeLocationId")
    public static class EdgeIntegrationCellSettings implements Serializable {

        private static final long serialVersionUID = 1L;

        private String runtimeLocationId;
        private String istioUrl;
        private String cloudConnectorLocationId;
        private boolean onPremise;
    }

    // @Data gives full-field equality, so a set holds two entries that differ in any field,
    // including the component.
    @Data
    @NoArgsConstructor
    public static class EventMeshMessageClientSettings implements Serializable {

        private static final long serialVersionUID = 1L;

        private EventMeshComponent eventMeshComponent;
        private String wssUrlForEventMesh;
        private String tokenUrl;
        private String clientId;
        // Stored encrypted.
        private String clientSecret;
    }
}
