/*
 * Release entity holding metadata, default landscapes, ticket settings and an additionalData JSON
 * string backed by a lazily parsed AdditionalData object. Three methods keep the string and the
 * object in step: reading the parsed form parses it on first use and caches it, setting the string
 * clears the cache, and serializeAdditionalData() writes the cached object back into the string.
 * Code that edits the parsed object must call serializeAdditionalData() before the string is read
 * or stored, or the edits stay only in memory.
 */
package com.garravan.irt.common.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.garravan.irt.common.model.enumeration.ReleaseStatus;
import com.garravan.irt.common.model.enumeration.TicketType;
import com.garravan.irt.common.model.exception.DataDeserializationException;
import com.garravan.irt.common.model.exception.DataSerializationException;
import com.garravan.irt.common.model.release.ReleaseIntegrationScenario;

import java.io.IOException;
import java.io.Serializable;
import java.util.Date;
import java.util.List;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import static java.lang.String.format;

@Getter
@Setter
@ToString
public class Release extends AbstractEntity {

    @JsonIgnore
    private String organizationId;
    private String title;
    private String version;
    private Date creationDate;
    private String createdBy;
    private Date releaseDate;
    private String releasedBy;
    private ReleaseStatus status = ReleaseStatus.DRAFT;
    private String defaultAssigneeEmail;
    private TicketType defaultTicketType;
    /**
     * source landscape
     */
    private String defaultSourceLandscapeId;
    /**
     * main landscape for development type tickets
     */
    private String defaultTargetLandscapeId;
    /**
     * main landscape for migration type tickets
     */
    private String defaultMigrationLandscapeId;
    @ToString.Exclude
    private String additionalData;

    /**
     * Cache of the parsed additionalData. Jackson ignores it, and the getter rebuilds it whenever
     * it is null.
     */
    @JsonIgnore
    private AdditionalData deserializedAdditionalData;

    private Landscape defaultSourceLandscape;
    private Landscape defaultTargetLandscape;
    private Landscape defaultMigrationLandscape;

    private List<Ticket> tickets;
    private List<ReleaseIntegrationScenario> integrationScenarios;
    private Integer ticketsCount;

    /**
     * Picks the landscape that matches defaultTicketType: DEVELOPMENT gives
     * defaultTargetLandscapeId, MIGRATION gives defaultMigrationLandscapeId, and any other type or
     * null gives null.
     */
    public String getDefaultMainLandscapeId() {
        String landscapeId = null;
        if (TicketType.DEVELOPMENT.equals(this.defaultTicketType)) {
            landscapeId = this.defaultTargetLandscapeId;
        } else if (TicketType.MIGRATION.equals(this.defaultTicketType)) {
            landscapeId = this.defaultMigrationLandscapeId;
        }
        return landscapeId;
    }

    public static String serializeAdditionalData(AdditionalData additionalData) {
        try {
            return jsonMapper.writeValueAsString(additionalData);
        } catch (JsonProcessingException ex) {
            throw new DataSerializationException(
                    format("Error occurred while serializing additional data %s for TestCase model.", additionalData),
                    ex
            );
        }
    }

    public static AdditionalData deserializeAdditionalData(String serializedAdditionalData) {
        try {
            // A null string yields an empty AdditionalData rather than null, so a release with no
            // stored data still gets an object to work on.
            return serializedAdditionalData != null ? jsonMapper.readValue(serializedAdditionalData, AdditionalData.class) : new AdditionalData();
        } catch (IOException ex) {
            throw new DataDeserializationException(
                    format("Error occurred while deserializing additional data %s for TestCase model.", serializedAdditionalData),
                    ex
            );
        }
    }

    /**
     * Jackson ignores it because serializing a getter that returns this would recurse without end.
     */
    @JsonIgnore
    public Release getSelf() {
        return this;
    }

    public AdditionalData getDeserializedAdditionalData() {
        if (deserializedAdditionalData == null) {
            deserializedAdditionalData = deserializeAdditionalData(additionalData);
        }
        return deserializedAdditionalData;
    }

    public void setAdditionalData(String additionalData) {
        // The cache is cleared first so that the next getDeserializedAdditionalData() parses the
        // new string instead of returning the old object.
        this.deserializedAdditionalData = null;
        this.additionalData = additionalData;
    }

    public void serializeAdditionalData() {
        // Goes through the getter, so a release whose data was never read still round-trips. A
        // null string becomes the JSON of an empty AdditionalData.
        this.additionalData = serializeAdditionalData(getDeserializedAdditionalData());
    }

    @Data
    public static class AdditionalData implements Serializable {
    }

}
