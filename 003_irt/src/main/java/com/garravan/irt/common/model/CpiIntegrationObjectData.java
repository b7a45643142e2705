/*
 * Keeps the tenant-reported metadata of a CPI artifact plus a JSON string, additionalData, that
 * carries chain, scheduler, B2B, event subscription and API proxy details. The string is the
 * stored form: getDeserializedAdditionalData parses it into an AdditionalData object and caches
 * it, and setAdditionalData drops that cache. Changes made to the cached object reach the string
 * only when serializeAdditionalData() is called, so call it after editing and before the entity is
 * saved or written as JSON. Parse and write failures surface as DataDeserializationException and
 * DataSerializationException.
 */
package com.garravan.irt.common.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.garravan.integration.cpi.entity.event_mesh.SubscriptionMetadata;
import com.garravan.irt.common.model.cpiobjectmodel.SenderMetadata;
import com.garravan.irt.common.model.exception.DataDeserializationException;
import com.garravan.irt.common.model.exception.DataSerializationException;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.Data;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * CPI side of an integration object: the design-time artifact (iflow, B2B scenario, API proxy)
 * as the tenant reports it.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString(callSuper = true, exclude = "deserializedAdditionalData")
public class CpiIntegrationObjectData extends AbstractEntity {

    // Id of the artifact in the CPI system.
    private String externalId;
    private String technicalName;
    private String displayedName;
    private String packageName;
    private String version;
    private Date creationDate;
    private String createdBy;
    private Date modificationDate;
    private String modifiedBy;
    private Date deploymentDate;
    private String deployedBy;
    private String status;
    private boolean deployed;
    private String additionalData;

    /**
     * Parsed form of additionalData, left out of JSON and toString, so only the string form
     * travels.
     */
    @JsonIgnore
    private AdditionalData deserializedAdditionalData;

    /**
     * The hash integration objects are looked up by: the SHA-256 hex of the technical name, so
     * the same name always gives the same hash.
     */
    public static String buildHash(String technicalName) {
        // Null is hashed as the empty string, so a null name and an empty name give the same hash.
        return DigestUtils.sha256Hex(technicalName != null ? technicalName : "");
    }

    // Technical names of the iflows chained after this one, in chain order.
    @JsonIgnore
    public List<String> getChainedIFlowTechnicalNames() {
        // Reading the chained iflows parses additionalData if it is not yet cached, so this can
        // throw DataDeserializationException. Each call returns a new list in chain order, with
        // null for entries that have no technical name, and an empty list when no chain is stored.
        List<String> technicalNames = new ArrayList<>();
        for (CpiObjectShortInfo chainedIFlow : getDeserializedAdditionalData().getChainedIFlows()) {
            technicalNames.add(chainedIFlow.getTechnicalName());
        }
        return technicalNames;
    }

    // Parsed lazily on first access and cached until setAdditionalData clears it.
    public AdditionalData getDeserializedAdditionalData() {
        // Never returns null, since deserializeAdditionalData falls back to an empty object;
        // repeated calls return the same instance until the string is replaced.
        if (deserializedAdditionalData == null) {
            deserializedAdditionalData = deserializeAdditionalData(additionalData);
        }
        return deserializedAdditionalData;
    }

    public static String serializeAdditionalData(AdditionalData additionalData) {
        try {
            // On failure the message includes the object's toString, and the Jackson exception is
            // kept as the cause.
            return jsonMapper.writeValueAsString(additionalData);
        } catch (JsonProcessingException ex) {
            throw new DataSerializationException(String.format("Error occurred while serializing additional data %s for CpiIntegrationObjectData model.", additionalData), ex);
        }
    }

    // Null input, or the JSON text null, yields an empty AdditionalData rather than null.
    public static AdditionalData deserializeAdditionalData(String serializedAdditionalData) {
        try {
            // Malformed text is not replaced by an empty object: the IOException is rethrown as
            // DataDeserializationException carrying the input text.
            AdditionalData result = serializedAdditionalData != null ? jsonMapper.readValue(serializedAdditionalData, AdditionalData.class) : null;
            return result != null ? result : new AdditionalData();
        } catch (IOException ex) {
            throw new DataDeserializationException(String.format("Error occurred while deserializing additional data %s for CpiIntegrationObjectData model.", serializedAdditionalData), ex);
        }
    }

    public void setAdditionalData(String additionalData) {
        // Dropping the cache makes the next read parse the new string.
        this.deserializedAdditionalData = null;
        this.additionalData = additionalData;
    }

    public void serializeAdditionalData() {
        // Assigns the field directly instead of going through setAdditionalData, so the cached
        // object survives and later reads keep seeing the same instance. With nothing cached, this
        // parses and rewrites the string, turning null into the JSON of an empty AdditionalData.
        this.additionalData = serializeAdditionalData(getDeserializedAdditionalData());
    }

    @Data
    @NoArgsConstructor
    public static class AdditionalData implements Serializable {

        private static final long serialVersionUID = 1L;

        private String trackedObjectId;
        private String runtimeLocationId;
        // iflow chain: the iflow that starts the chain and the ones called after it
        private CpiObjectShortInfo senderIFlow;
        private List<CpiObjectShortInfo> chainedIFlows;
        private Map<String, List<SenderMetadata>> iflowTechnicalNameToSenderMetadataList;
        private String messageFlowIdOfRequestReplyRelatedToScheduler;
        private String iflowElementIdAfterRequestReplyRelatedToScheduler;
        private B2BScenarioObjectData b2BScenarioObjectData;
        private Set<SubscriptionMetadata> subscriptionsMetadataForInput;
        private Set<SubscriptionMetadata> subscriptionsMetadataForOutput;
        // API proxies
        private String apiProxyBaseUrl;
        private boolean useOAuthForTesting;
        private String apiProxyTokenUrl;
        private String apiProxyClientId;
        private String apiProxyClientSecretCredentialId;

        /**
         * These collection getters create and keep an empty collection when the field is null, so
         * callers can add entries directly. Because Jackson serializes through getters, a field
         * that was null is written out as an empty collection.
         */
        public List<CpiObjectShortInfo> getChainedIFlows() {
            if (chainedIFlows == null) {
                chainedIFlows = new ArrayList<>();
            }
            return chainedIFlows;
        }

        public Map<String, List<SenderMetadata>> getIflowTechnicalNameToSenderMetadataList() {
            if (iflowTechnicalNameToSenderMetadataList == null) {
                iflowTechnicalNameToSenderMetadataList = new HashMap<>();
            }
            return iflowTechnicalNameToSenderMetadataList;
        }

        public Set<SubscriptionMetadata> getSubscriptionsMetadataForInput() {
            if (subscriptionsMetadataForInput == null) {
                // LinkedHashSet keeps insertion order and drops entries that are equal under
                // SubscriptionMetadata's equals.
                subscriptionsMetadataForInput = new LinkedHashSet<>();
            }
            return subscriptionsMetadataForInput;
        }

        public Set<SubscriptionMetadata> getSubscriptionsMetadataForOutput() {
            if (subscriptionsMetadataForOutput == null) {
                subscriptionsMetadataForOutput = new LinkedHashSet<>();
            }
            return subscriptionsMetadataForOutput;
        }
    }
}
