/*
 * Holds one tracked object version with its related parent and child objects and a JSON string of
 * extra attributes. The extra attributes exist in two forms: the raw additionalData string, and an
 * AdditionalData object parsed from it on first read and then cached. setAdditionalData drops the
 * cache, and edits made to the cached object reach the string only when serializeAdditionalData()
 * writes it back. The static helpers join and split resource names on "/" and convert
 * AdditionalData to and from JSON with the shared jsonMapper.
 */
package com.garravan.irt.common.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.garravan.integration.directory.dto.DesignObjectID;
import com.garravan.irt.common.model.cpiobjectmodel.SenderMetadata;
import com.garravan.irt.common.model.enumeration.RegistryType;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.common.model.exception.DataDeserializationException;
import com.garravan.irt.common.model.exception.DataSerializationException;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.Data;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.lang3.StringUtils;

/**
 * One version of an object tracked on a system (agent). Versions of the same object share the
 * groupId and are chained by previousVersionId / nextVersionId.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString(callSuper = true)
public class TrackedObject extends AbstractEntity {

    public static final String RESOURCE_NAME_SEPARATOR = "/";

    /**
     * Ignored by Jackson, so it never appears in JSON written from this object and is not filled
     * from JSON read into it.
     */
    @JsonIgnore
    private String organizationId;
    private String agentId;
    private String groupId;
    private String externalId;
    private String externalVersionId;
    private String name;
    private String displayedName;
    private TrackedObjectType objectType;
    private RegistryType registryType;
    private String swcId;
    private String swcName;
    private String version;
    private int revision;
    private String previousVersionId;
    private String nextVersionId;
    private Date lastChangeDate;
    private String changeBy;
    private boolean deleted;
    private String payloadId;
    @ToString.Exclude
    private BlobStoreEntry payloadEntry;
    /**
     * Raw JSON form of AdditionalData; assign it through setAdditionalData so that the cached
     * parsed copy is discarded.
     */
    private String additionalData;

    // Lazily deserialized from additionalData
    @JsonIgnore
    @ToString.Exclude
    private AdditionalData deserializedAdditionalData;

    /**
     * Parents and children may list each other, and excluding both lists keeps toString from
     * following those links back and forth.
     */
    @ToString.Exclude
    private List<TrackedObject> parentObjects;

    @ToString.Exclude
    private List<TrackedObject> childObjects;

    @Override
    public String getEntityTitle() {
        return name;
    }

    /**
     * Created empty on first access and stored, so callers can add to the returned list and the
     * change stays on this object.
     */
    public List<TrackedObject> getParentObjects() {
        if (parentObjects == null) {
            parentObjects = new ArrayList<>();
        }
        return parentObjects;
    }

    public List<TrackedObject> getChildObjects() {
        if (childObjects == null) {
            childObjects = new ArrayList<>();
        }
        return childObjects;
    }

    /**
     * Full name of an iflow or API proxy resource: the artifact name and the resource path joined
     * by "/", e.g. "MyIFlow" and "script/a.groovy" give "MyIFlow/script/a.groovy".
     */
    public static String buildNameForCpiOrApiMgmtResource(String artifactName, String resourcePath) {
        // Plain concatenation, so a null argument appears as the text "null"; e.g. a null artifact
        // name gives "null/script/a.groovy".
        return artifactName + RESOURCE_NAME_SEPARATOR + resourcePath;
    }

    /**
     * Inverse of buildNameForCpiOrApiMgmtResource for the resource file name: the part after the
     * last "/" ("MyIFlow/script/a.groovy" gives "a.groovy"). A name without "/" is returned as is.
     */
    public static String extractIFlowResourceNameFromFullName(String fullName) {
        // Null passes through unchanged, and a trailing "/" yields an empty string; e.g.
        // "MyIFlow/" gives "".
        if (fullName == null || !fullName.contains(RESOURCE_NAME_SEPARATOR)) {
            return fullName;
        }
        return StringUtils.substringAfterLast(fullName, RESOURCE_NAME_SEPARATOR);
    }

    /**
     * Null-safe: a missing id gives a null name instead of an exception.
     */
    public static String extractName(DesignObjectID designObjectID) {
        return designObjectID != null ? designObjectID.getName() : null;
    }

    /**
     * Parsed on first call and cached. A null additionalData yields an empty AdditionalData.
     * Changes reach additionalData only after serializeAdditionalData() is called.
     */
    public AdditionalData getDeserializedAdditionalData() {
        // The cache is filled from whatever additionalData holds at the first call and reused
        // until setAdditionalData clears it, so every caller shares and edits the same instance.
        if (deserializedAdditionalData == null) {
            deserializedAdditionalData = deserializeAdditionalData(additionalData);
        }
        return deserializedAdditionalData;
    }

    public void setAdditionalData(String additionalData) {
        // Clearing the cache first makes the next read parse the new string. Otherwise the old
        // object would be returned, and a later serializeAdditionalData() would write the old
        // values over the new string.
        this.deserializedAdditionalData = null;
        this.additionalData = additionalData;
    }

    public void serializeAdditionalData() {
        // Goes through the getter, so with nothing cached the string is parsed and written
        // straight back; a null additionalData becomes the JSON of an empty AdditionalData.
        this.additionalData = serializeAdditionalData(getDeserializedAdditionalData());
    }

    public static String serializeAdditionalData(AdditionalData additionalData) {
        // Jackson's checked exception is wrapped in DataSerializationException, whose message
        // includes the data's toString output.
        try {
            return jsonMapper.writeValueAsString(additionalData);
        } catch (JsonProcessingException ex) {
            throw new DataSerializationException(
                String.format("Error occurred while serializing additional data %s for TrackedObject model.", additionalData), ex
            );
        }
    }

    public static AdditionalData deserializeAdditionalData(String serializedAdditionalData) {
        try {
            // Null input gives a fresh empty object rather than null; text that Jackson cannot
            // read raises DataDeserializationException carrying the original text.
            return serializedAdditionalData != null
                ? jsonMapper.readValue(serializedAdditionalData, AdditionalData.class)
                : new AdditionalData();
        } catch (IOException ex) {
            throw new DataDeserializationException(
                String.format("Error occurred while deserializing additional data %s for TrackedObject model.", serializedAdditionalData), ex
            );
        }
    }

    /**
     * Lombok generates accessors, equals, hashCode and toString. The hand-written collection
     * getters below replace the generated ones so that a missing collection is created empty on
     * first access.
     */
    @Data
    @NoArgsConstructor
    public static class AdditionalData implements Serializable {
        private String systemId;
        private String contentType;
        private String fingerprint;
        private String packageTechnicalName;
        private String cpiArtifactArchiveId;
        private String runtimeLocationId;
        private ChannelInfo channelInfo;
        private List<SenderMetadata> senderMetadataList;
        private Map<String, String> modelStepIdToStepName;
        private Set<String> finishingModelStepIds;
        private List<String> interfaceDeterminationUrls;
        private List<String> embeddedInterfaceDeterminationUrls;
        // B2B scenarios of Cloud TPM
        private String b2bScenarioDirection;
        private String initiator;
        private String reactor;
        private boolean activated;
        private Date tpmObjectCreatedAt;
        private String tpmObjectCreatedBy;
        private String customMappingIFlowUrl;
        private String preIFlowUrl;
        private String postIFlowUrl;

        /**
         * Returns the stored list itself, so entries added by callers are kept and reach JSON
         * after serializeAdditionalData().
         */
        public List<SenderMetadata> getSenderMetadataList() {
            if (senderMetadataList == null) {
                senderMetadataList = new ArrayList<>();
            }
            return senderMetadataList;
        }

        public Map<String, String> getModelStepIdToStepName() {
            if (modelStepIdToStepName == null) {
                modelStepIdToStepName = new HashMap<>();
            }
            return modelStepIdToStepName;
        }

        public Set<String> getFinishingModelStepIds() {
            if (finishingModelStepIds == null) {
                finishingModelStepIds = new HashSet<>();
            }
            return finishingModelStepIds;
        }

        /**
         * Step name of the iflow element with this model step id; the id itself when unknown.
         */
        public String getStepNameByModelStepId(String modelStepId) {
            // Also creates the map when it is absent; e.g. with no entry for "step7" the result is
            // "step7".
            return getModelStepIdToStepName().getOrDefault(modelStepId, modelStepId);
        }
    }
}
