/*
 * Models one landscape item as an entity that ties an agent to a landscape and carries ordering,
 * approval and transport flags, reviewers and a JSON text of extra settings. That text is parsed
 * on first read into a cached AdditionalData through the shared jsonMapper. Setting new text drops
 * the cache, and serializeAdditionalData() writes the cached object back as text. Code that edits
 * the object from getDeserializedAdditionalData must call serializeAdditionalData() afterwards, or
 * the stored text keeps the old values.
 */
package com.garravan.irt.common.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.garravan.irt.common.model.exception.DataDeserializationException;
import com.garravan.irt.common.model.exception.DataSerializationException;
import com.garravan.irt.common.model.projection.UserInfo;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

import org.apache.commons.lang3.StringUtils;

/**
 * Equality combines the superclass result with agentId, landscapeId, tagId, systemDescription,
 * virtual, orderNum and requireApproval; the fields marked for exclusion below never affect it.
 */
@Data
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class LandscapeItem extends AbstractEntity {

    public static final String LANDSCAPE_ITEM_DEFINITION_TEMPLATE = "%s(%s)";

    private String agentId;
    private String landscapeId;
    private String tagId;
    private String systemDescription;
    private boolean virtual;
    private int orderNum;
    private boolean requireApproval;
    @EqualsAndHashCode.Exclude
    private String additionalData;

    /**
     * Parsed form of additionalData, kept out of JSON and equality so that only the text is the
     * stored form.
     */
    @JsonIgnore
    @EqualsAndHashCode.Exclude
    private AdditionalData deserializedAdditionalData;

    @EqualsAndHashCode.Exclude
    private String agentSystemId;

    @EqualsAndHashCode.Exclude
    private boolean possibilityToImportTo = false;
    @EqualsAndHashCode.Exclude
    private boolean possibilityToCompleteTransport = false;
    @EqualsAndHashCode.Exclude
    private boolean possibilityToRollback = false;

    @EqualsAndHashCode.Exclude
    private boolean allTransportItemsAlreadyImported = false;
    @EqualsAndHashCode.Exclude
    private boolean allTransportItemsSkipped = false;

    @EqualsAndHashCode.Exclude
    private List<UserInfo> reviewers;

    @JsonIgnore
    @EqualsAndHashCode.Exclude
    private Agent agent;

    /**
     * Kept out of JSON because serializing a property that returns the object itself would recurse
     * without end.
     */
    @JsonIgnore
    public LandscapeItem getSelf() {
        return this;
    }

    /**
     * Builder and toBuilder go only through this constructor, so tagId,
     * possibilityToCompleteTransport and possibilityToRollback are never set by a builder and keep
     * their defaults.
     */
    @Builder(toBuilder = true)
    private LandscapeItem(String id, String agentId, String landscapeId, String systemDescription, boolean virtual,
            int orderNum, boolean requireApproval, String additionalData, String agentSystemId,
            boolean possibilityToImportTo, boolean allTransportItemsAlreadyImported, boolean allTransportItemsSkipped,
            List<UserInfo> reviewers, Agent agent) {
        super(id);
        this.agentId = agentId;
        this.landscapeId = landscapeId;
        this.systemDescription = systemDescription;
        this.virtual = virtual;
        this.orderNum = orderNum;
        this.requireApproval = requireApproval;
        this.additionalData = additionalData;
        this.agentSystemId = agentSystemId;
        this.possibilityToImportTo = possibilityToImportTo;
        this.allTransportItemsAlreadyImported = allTransportItemsAlreadyImported;
        this.allTransportItemsSkipped = allTransportItemsSkipped;
        this.reviewers = reviewers;
        this.agent = agent;
    }

    public static String serializeAdditionalData(AdditionalData additionalData) {
        try {
            return jsonMapper.writeValueAsString(additionalData);
        } catch (JsonProcessingException ex) {
            throw new DataSerializationException(String.format("Error occurred while serializing additional data %s for LandscapeItem model.", additionalData), ex);
        }
    }

    public static AdditionalData deserializeAdditionalData(String serializedAdditionalData) {
        try {
            // Null text yields an empty AdditionalData with no reviewers and deployAfterTransport
            // false; malformed text throws DataDeserializationException instead.
            return serializedAdditionalData != null
                    ? jsonMapper.readValue(serializedAdditionalData, AdditionalData.class)
                    : new AdditionalData();
        } catch (IOException ex) {
            throw new DataDeserializationException(String.format("Error occurred while deserializing additional data %s for LandscapeItem model.", serializedAdditionalData), ex);
        }
    }

    public static String createLandscapeItemDefinition(String systemDescription, String agentSystemId) {
        // A null or blank agent system id becomes "no-data", so "DEV" with an empty id gives
        // "DEV(no-data)", and "DEV" with "100" gives "DEV(100)".
        return String.format(LANDSCAPE_ITEM_DEFINITION_TEMPLATE, systemDescription, StringUtils.defaultIfBlank(agentSystemId, "no-data"));
    }

    public String getLandscapeItemDefinition() {
        return createLandscapeItemDefinition(systemDescription, agentSystemId);
    }

    public AdditionalData getDeserializedAdditionalData() {
        // Parses once and caches, so later calls return the same object and edits to it last until
        // setAdditionalData replaces the text.
        if (deserializedAdditionalData == null) {
            deserializedAdditionalData = deserializeAdditionalData(additionalData);
        }
        return deserializedAdditionalData;
    }

    public void setAdditionalData(String additionalData) {
        // Clears the cache first so the next read parses the new text instead of returning the old
        // object.
        deserializedAdditionalData = null;
        this.additionalData = additionalData;
    }

    public void serializeAdditionalData() {
        // Reads through the getter, so an item never read before is parsed first; null text is
        // written back as the JSON of an empty AdditionalData.
        this.additionalData = serializeAdditionalData(getDeserializedAdditionalData());
    }

    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class AdditionalData implements Serializable {

        private List<String> reviewerEmails;
        private boolean deployAfterTransport = false;

        public List<String> getReviewerEmails() {
            // Stores an empty mutable list in place of a missing one, so callers can add emails
            // directly and never receive null.
            if (reviewerEmails == null) {
                reviewerEmails = new ArrayList<>();
            }
            return reviewerEmails;
        }
    }
}
