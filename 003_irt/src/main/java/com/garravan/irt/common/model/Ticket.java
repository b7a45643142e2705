/*
 * Ticket entity that keeps its extra settings as a JSON string in additionalData, alongside an
 * AdditionalData object that is parsed from it on first read. setAdditionalData drops that parsed
 * object, and serializeAdditionalData writes it back into the string, so edits go through
 * getDeserializedAdditionalData and then serializeAdditionalData. Other helpers build the
 * technical IDs of related tickets from ticketRelations and pick the main landscape by ticket
 * type.
 */
package com.garravan.irt.common.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.garravan.irt.common.model.enumeration.ResultStatus;
import com.garravan.irt.common.model.enumeration.TicketStatus;
import com.garravan.irt.common.model.enumeration.TicketType;
import com.garravan.irt.common.model.exception.DataDeserializationException;
import com.garravan.irt.common.model.exception.DataSerializationException;
import com.garravan.irt.common.model.supporttool.Alert;
import com.garravan.irt.common.model.transport.Transport;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.collections4.CollectionUtils;

/**
 * <p>
 * Model that represents a ticket entity
 */
@Getter
@Setter
@ToString(callSuper = true)
public class Ticket extends AbstractEntity {

    @JsonIgnore
    private String organizationId;

    private String testingTemplateId;

    private String name;

    private TicketType ticketType;

    private TicketStatus status;

    private String descriptionLog;

    private Date creationDate;

    private String createdBy;

    private String releaseId;

    private String assigneeEmail;

    private String technicalTicketId;

    private String externalTicketId;

    private String sourceLandscapeId;

    private String targetLandscapeId;

    private String migrationLandscapeId;

    /**
     * Raw JSON form of AdditionalData; a null value reads back as an empty AdditionalData.
     */
    private String additionalData;

    // Lazily deserialized from additionalData
    @JsonIgnore
    private AdditionalData deserializedAdditionalData;

    private String externalTicketLink;

    // List of CTT.Pro objects, trackedObject objects within ticket
    private List<TrackedObject> cttProObjects;

    private List<Tag> tags;

    @JsonIgnore
    private List<String> tagIds;

    private List<TestCase> testCases;

    private TestingTemplateRun lastTestingTemplateRun;

    private List<Alert> alerts;

    @JsonIgnore
    private List<TicketRelation> ticketRelations;

    @ToString.Exclude
    private List<Transport> transports;

    private List<TicketShortInfo> ticketsRelatedToTheSameBatch;

    private TestingTemplate testingTemplate;

    private Landscape sourceLandscape;

    private Landscape targetLandscape;

    private Landscape migrationLandscape;

    private Release release;

    private String releaseTitle;

    private ResultStatus lastRunStatus;

    private Set<String> targetSystemsToApplyImport;

    private boolean readyForImport;

    private String mainLandscapeName;

    @JsonIgnore
    private Map<String, String> transportIdToLandscapeItemIdMap;

    @JsonIgnore
    private List<LandscapeItem> landscapeItems;

    private String inboundMessage;

    private String createdByDisplayedName;

    /**
     * Parses additionalData only while nothing is cached, so repeated calls return the same object
     * and changes made to it persist until the string is replaced.
     */
    public AdditionalData getDeserializedAdditionalData() {
        if (deserializedAdditionalData == null) {
            deserializeAdditionalData(this);
        }
        return deserializedAdditionalData;
    }

    /**
     * Any JsonProcessingException becomes an unchecked DataSerializationException whose message
     * includes the object's toString.
     */
    public static String serializeAdditionalData(AdditionalData additionalData) {
        try {
            return jsonMapper.writeValueAsString(additionalData);
        } catch (JsonProcessingException ex) {
            throw new DataSerializationException(
                String.format("Error occurred while serializing additional data %s for Ticket model.", additionalData),
                ex
            );
        }
    }

    /**
     * Null input gives a new empty AdditionalData rather than null; parse failures are rethrown as
     * DataDeserializationException with the input text in the message.
     */
    public static AdditionalData deserializeAdditionalData(String serializedAdditionalData) {
        try {
            return serializedAdditionalData != null ? jsonMapper.readValue(serializedAdditionalData, AdditionalData.class) : new AdditionalData();
        } catch (IOException ex) {
            throw new DataDeserializationException(
                String.format("Error occurred while deserializing additional data %s for Ticket model.", serializedAdditionalData),
                ex
            );
        }
    }

    /**
     * Always re-parses and replaces the cached object, discarding unsaved changes to it.
     */
    public static void deserializeAdditionalData(Ticket ticket) {
        ticket.setDeserializedAdditionalData(deserializeAdditionalData(ticket.getAdditionalData()));
    }

    /**
     * Clearing the cache first matters: otherwise the getter would keep returning the object
     * parsed from the old string, and serializeAdditionalData would overwrite the new string with
     * it.
     */
    public void setAdditionalData(String additionalData) {
        this.deserializedAdditionalData = null;
        this.additionalData = additionalData;
    }

    /**
     * Call after changing the object from getDeserializedAdditionalData, or those changes never
     * reach additionalData; with no cached object it parses first and re-serializes the same
     * content.
     */
    public void serializeAdditionalData() {
        this.additionalData = serializeAdditionalData(getDeserializedAdditionalData());
    }

    @Data
    public static class AdditionalData implements Serializable {

        @Deprecated
        private String externalTicketId;

        private Set<String> sourceTrackedObjectGroupIds;

        /**
         * Creates and stores an empty set on first access, so callers can add to the result
         * directly.
         */
        public Set<String> getSourceTrackedObjectGroupIds() {
            if (sourceTrackedObjectGroupIds == null) {
                sourceTrackedObjectGroupIds = new HashSet<>();
            }
            return sourceTrackedObjectGroupIds;
        }

    }

    /**
     * Collects the secondTicket technical IDs from relations whose first ticket is this one, in
     * relation order with duplicates merged; for relations (A,B), (A,C) and (D,A) on ticket A it
     * gives the IDs of B and C. Each relation needs firstTicketId and a loaded secondTicket.
     */
    public Set<String> getDependsOnTechnicalTicketIds() {
        if (CollectionUtils.isEmpty(ticketRelations)) {
            return new LinkedHashSet<>();
        }
        Set<String> ticketIds = new LinkedHashSet<>();
        for (TicketRelation ticketRelation : ticketRelations) {
            if (ticketRelation.getFirstTicketId().equals(id)) {
                ticketIds.add(ticketRelation.getSecondTicket().getTechnicalTicketId());
            }
        }
        return ticketIds;
    }

    /**
     * Mirror of getDependsOnTechnicalTicketIds: relations (A,B) and (D,A) on ticket A yield only
     * D's technical ID, taken from firstTicket.
     */
    public Set<String> getDependentTechnicalTicketIds() {
        if (CollectionUtils.isEmpty(ticketRelations)) {
            return new LinkedHashSet<>();
        }
        Set<String> ticketIds = new LinkedHashSet<>();
        for (TicketRelation ticketRelation : ticketRelations) {
            if (ticketRelation.getSecondTicketId().equals(id)) {
                ticketIds.add(ticketRelation.getFirstTicket().getTechnicalTicketId());
            }
        }
        return ticketIds;
    }

    // this method should be considered to be used only when ticket type is checked to be Development or Migration
    public Landscape getMainLandscape() {
        // Any other type, or a null type, leaves this null.
        Landscape landscape = null;
        if (TicketType.DEVELOPMENT.equals(ticketType)) {
            landscape = targetLandscape;
        } else if (TicketType.MIGRATION.equals(ticketType)) {
            landscape = migrationLandscape;
        }
        return landscape;
    }

    /**
     * Same type rule as getMainLandscape, applied to the stored IDs, so it works without loaded
     * Landscape objects.
     */
    public String getMainLandscapeId() {
        String landscapeId = null;
        if (TicketType.DEVELOPMENT.equals(ticketType)) {
            landscapeId = targetLandscapeId;
        } else if (TicketType.MIGRATION.equals(ticketType)) {
            landscapeId = migrationLandscapeId;
        }
        return landscapeId;
    }

    /**
     * Lazily creates the list, so addTag and callers never get null.
     */
    public List<Tag> getTags() {
        if (tags == null) {
            tags = new ArrayList<>();
        }
        return tags;
    }

    /**
     * Same lazy creation as getTags.
     */
    public List<Transport> getTransports() {
        if (transports == null) {
            transports = new ArrayList<>();
        }
        return transports;
    }

    public void addTag(Tag tag) {
        getTags().add(tag);
    }

    @JsonIgnore
    public Ticket getSelf() {
        return this;
    }

}
