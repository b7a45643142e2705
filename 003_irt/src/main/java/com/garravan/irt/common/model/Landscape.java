/*
 * Models a transport landscape as an ordered list of items, tags, flags for approval, replication
 * and scheduled execution, and a JSON string of extra settings. Items are ordered by orderNum, not
 * by list position, and the source and first-target lookups sort on that number. additionalData is
 * parsed on first read into AdditionalData and cached; setAdditionalData clears the cache, and the
 * string changes only when serializeAdditionalData() writes it back.
 */
package com.garravan.irt.common.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.garravan.irt.common.model.devops.EmailNotificationConfig;
import com.garravan.irt.common.model.devops.TransportDenyingRules;
import com.garravan.irt.common.model.devops.parametermappingrules.ParameterMappingRules;
import com.garravan.irt.common.model.enumeration.CommentPropagationPolicy;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.common.model.exception.DataDeserializationException;
import com.garravan.irt.common.model.exception.DataSerializationException;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Optional;

import lombok.Data;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.collections4.CollectionUtils;

/**
 * A transport route through the systems of its landscape items, ordered by orderNum. A binary
 * landscape has one source and one target item; binary landscapes chained by a composite
 * landscape id form a composite landscape.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString(callSuper = true, exclude = {"predecessors", "successors", "deserializedAdditionalData"})
public class Landscape extends AbstractEntity {

    private String organizationId;
    private String name;
    private String description;
    private Platform platform;
    private String compositeLandscapeId;
    private boolean binary;
    private boolean requireTransportApproval;
    private boolean useIntegratedTransportManagement;
    private boolean enableReplication;
    private Date scheduledTransportsExecutionTime;
    private boolean archived;
    private Date archivedDate;
    private List<String> tagIds;
    private List<LandscapeItem> landscapeItems;
    // Neighbouring landscapes of a composite landscape, filled by the services that need them.
    private List<Landscape> predecessors;
    private List<Landscape> successors;
    private String additionalData;

    // Parsed form of additionalData, left out of JSON, toString and the trimmed neighbour copies,
    // so only the string is carried.
    @JsonIgnore
    private AdditionalData deserializedAdditionalData;

    @Override
    public String getEntityTitle() {
        return name;
    }

    // Creates and keeps an empty list when none is set, so tag ids can be added without a null
    // check.
    public List<String> getTagIds() {
        if (tagIds == null) {
            tagIds = new ArrayList<>();
        }
        return tagIds;
    }

    public List<LandscapeItem> getLandscapeItems() {
        if (landscapeItems == null) {
            landscapeItems = new ArrayList<>();
        }
        return landscapeItems;
    }

    // The item with the lowest orderNum, null without items.
    @JsonIgnore
    public LandscapeItem getSourceLandscapeItem() {
        // Example: items with orderNum 2, 0 and 1 give the item with 0, whatever their order in
        // the list.
        return getLandscapeItems().stream().min(Comparator.comparingInt(LandscapeItem::getOrderNum)).orElse(null);
    }

    // The item right after the source, null with fewer than two items.
    @JsonIgnore
    public LandscapeItem getFirstTargetLandscapeItem() {
        // Sorts the stream, not the stored list, and takes the second element: with orderNum 2, 0
        // and 1 the result is the item with 1. Because the sort is stable, two items sharing the
        // lowest orderNum make the later of them in list order the first target.
        return getLandscapeItems().stream()
            .sorted(Comparator.comparingInt(LandscapeItem::getOrderNum))
            .skip(1)
            .findFirst()
            .orElse(null);
    }

    /**
     * Cuts the neighbours of the neighbours, so a landscape serializes with its direct
     * predecessors and successors only instead of the whole chain.
     */
    public static void trimToKeepOnlyOneLevelOfSuccessorsAndPredecessors(List<Landscape> landscapes) {
        // Null or empty input is a no-op.
        if (CollectionUtils.isEmpty(landscapes)) {
            return;
        }
        for (Landscape landscape : landscapes) {
            // Only the neighbour lists of the given landscapes are replaced; the landscapes
            // themselves stay the same objects. Example: A has successor B, whose successor is C;
            // afterwards A.successors holds a copy of B with no neighbours, so JSON of A stops at
            // B.
            landscape.predecessors = trimmedCopies(landscape.predecessors);
            landscape.successors = trimmedCopies(landscape.successors);
        }
    }

    // Shallow copies without neighbours, so landscapes shared between lists are not changed.
    private static List<Landscape> trimmedCopies(List<Landscape> neighbours) {
        if (neighbours == null) {
            // A null list stays null rather than becoming empty.
            return null;
        }
        List<Landscape> result = new ArrayList<>();
        for (Landscape neighbour : neighbours) {
            // The copy shares the tagIds and landscapeItems lists with the neighbour, so editing
            // them through the copy changes the neighbour too. The copy has no cached parsed data
            // and rebuilds it from the string, so unsaved edits to the neighbour's cached object
            // are not carried over.
            Landscape copy = new Landscape();
            copy.setId(neighbour.getId());
            copy.organizationId = neighbour.organizationId;
            copy.name = neighbour.name;
            copy.description = neighbour.description;
            copy.platform = neighbour.platform;
            copy.compositeLandscapeId = neighbour.compositeLandscapeId;
            copy.binary = neighbour.binary;
            copy.requireTransportApproval = neighbour.requireTransportApproval;
            copy.useIntegratedTransportManagement = neighbour.useIntegratedTransportManagement;
            copy.enableReplication = neighbour.enableReplication;
            copy.scheduledTransportsExecutionTime = neighbour.scheduledTransportsExecutionTime;
            copy.archived = neighbour.archived;
            copy.archivedDate = neighbour.archivedDate;
            copy.tagIds = neighbour.tagIds;
            copy.landscapeItems = neighbour.landscapeItems;
            copy.additionalData = neighbour.additionalData;
            result.add(copy);
        }
        return result;
    }

    // Parsed lazily on first access and cached until setAdditionalData clears it.
    public AdditionalData getDeserializedAdditionalData() {
        // Never null: a missing string gives an empty AdditionalData, and malformed text throws
        // DataDeserializationException on this first read.
        if (deserializedAdditionalData == null) {
            deserializedAdditionalData = deserializeAdditionalData(additionalData);
        }
        return deserializedAdditionalData;
    }

    public static String serializeAdditionalData(AdditionalData additionalData) {
        try {
            // On failure the message embeds the object's toString and keeps the Jackson exception
            // as the cause.
            return jsonMapper.writeValueAsString(additionalData);
        } catch (JsonProcessingException ex) {
            throw new DataSerializationException(String.format("Error occurred while serializing additional data %s for Landscape model.", additionalData), ex);
        }
    }

    // Null input, or the JSON text null, yields an empty AdditionalData rather than null.
    public static AdditionalData deserializeAdditionalData(String serializedAdditionalData) {
        try {
            AdditionalData result = serializedAdditionalData != null ? jsonMapper.readValue(serializedAdditionalData, AdditionalData.class) : null;
            return result != null ? result : new AdditionalData();
        } catch (IOException ex) {
            throw new DataDeserializationException(String.format("Error occurred while deserializing additional data %s for Landscape model.", serializedAdditionalData), ex);
        }
    }

    public void setAdditionalData(String additionalData) {
        // Dropping the cache makes the next read parse the new string.
        this.deserializedAdditionalData = null;
        this.additionalData = additionalData;
    }

    public void serializeAdditionalData() {
        // Writes the cached object back without clearing it. Call this after editing settings
        // through getDeserializedAdditionalData, or the change is lost when the entity is stored
        // as JSON.
        this.additionalData = serializeAdditionalData(getDeserializedAdditionalData());
    }

    // Settings for transport rules, name mapping, comment propagation, who may execute transports
    // and e-mail notification; @Data supplies the remaining accessors and field-based equality.
    @Data
    @NoArgsConstructor
    public static class AdditionalData implements Serializable {

        private static final long serialVersionUID = 1L;

        private TransportDenyingRules transportDenyingRules;
        private ParameterMappingRules commonObjectNameMappingRules;
        private CommentPropagationPolicy commentPropagationPolicy;
        // Only these users may execute transports when restrictExecution is set.
        private boolean restrictExecution;
        private List<String> transportExecutorEmails;
        private EmailNotificationConfig emailNotificationConfig;

        /**
         * Creates a default EmailNotificationConfig on first read and keeps it, so there is always
         * a config to edit; since Jackson serializes through getters, that default is then written
         * out as well.
         */
        public EmailNotificationConfig getEmailNotificationConfig() {
            if (emailNotificationConfig == null) {
                emailNotificationConfig = new EmailNotificationConfig();
            }
            return emailNotificationConfig;
        }

        /**
         * Wraps the possibly null field instead of creating a default, so callers must handle
         * absence; the setter still takes a bare TransportDenyingRules.
         */
        public Optional<TransportDenyingRules> getTransportDenyingRules() {
            return Optional.ofNullable(transportDenyingRules);
        }

        /**
         * Never null: an empty list is created and kept, so addresses can be appended directly.
         */
        public List<String> getTransportExecutorEmails() {
            if (transportExecutorEmails == null) {
                transportExecutorEmails = new ArrayList<>();
            }
            return transportExecutorEmails;
        }
    }
}
