/*
 * Audit event entity that keeps its extra data twice: as a JSON string in additionalData and as a
 * lazily parsed AdditionalData object. The getter parses the string on first access and caches the
 * result. Setting a new string drops the cache, and serializeAdditionalData writes the cached
 * object back to the string. Callers that change the parsed object must call
 * serializeAdditionalData before the string is stored or read.
 */
package com.garravan.irt.common.model.audit;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.garravan.irt.common.model.AbstractEntity;
import com.garravan.irt.common.model.enumeration.EventLevel;
import com.garravan.irt.common.model.enumeration.EventName;
import com.garravan.irt.common.model.enumeration.EventType;
import com.garravan.irt.common.model.exception.DataDeserializationException;
import com.garravan.irt.common.model.exception.DataSerializationException;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@NoArgsConstructor
@Getter
@Setter
@ToString
public class AuditEntry extends AbstractEntity {

    public static final int MAX_MESSAGE_HEADER_LENGTH = 1000;

    private Date creationDate;
    private String createdBy;

    private String groupId;

    /**
     * Defaults to 1 when an entry is created with the no-argument constructor.
     */
    private int orderNumber = 1;

    private EventName eventName;
    private EventType eventType;
    private EventLevel eventLevel;
    private String messageHeader;
    /**
     * Left out of toString so the possibly large message body does not end up in log output.
     */
    @ToString.Exclude
    private String message;

    @JsonIgnore
    private String organizationId;

    /**
     * Serialized JSON form of deserializedAdditionalData; it can go stale after the parsed object
     * is changed until serializeAdditionalData is called.
     */
    private String additionalData;
    /**
     * Cache of the parsed additionalData, kept out of JSON output so only the string form is
     * serialized.
     */
    @JsonIgnore
    private AdditionalData deserializedAdditionalData;

    private List<EntityToAuditEntryLink> entityToAuditEntryLinks;

    /**
     * Replaces the Lombok getter so a missing list becomes an empty, mutable list that is kept on
     * the entity.
     */
    public List<EntityToAuditEntryLink> getEntityToAuditEntryLinks() {
        if (entityToAuditEntryLinks == null) {
            entityToAuditEntryLinks = new ArrayList<>();
        }
        return entityToAuditEntryLinks;
    }

    /**
     * Jackson errors are wrapped in DataSerializationException, whose message includes the data
     * object that failed.
     */
    public static String serializeAdditionalData(AdditionalData additionalData) {
        try {
            return jsonMapper.writeValueAsString(additionalData);
        } catch (JsonProcessingException ex) {
            throw new DataSerializationException(String.format(
                    "Error occurred while serializing additional data %s for Audit Entry model.", additionalData),
                    ex
            );
        }
    }

    public static AdditionalData deserializeAdditionalData(String serializedAdditionalData) {
        try {
            return jsonMapper.readValue(serializedAdditionalData, AdditionalData.class);
        } catch (IOException ex) {
            throw new DataDeserializationException(String.format(
                    "Error occurred while deserializing additional data %s for Audit Entry model.", serializedAdditionalData
            ), ex);
        }
    }

    /**
     * Reads the field directly, not through the getter, which would recurse. A null string yields
     * an empty AdditionalData, so a later serialize writes an empty object instead of null.
     */
    public static void deserializeAdditionalData(AuditEntry auditEntry) {
        if (auditEntry.additionalData != null) {
            auditEntry.setDeserializedAdditionalData(deserializeAdditionalData(auditEntry.additionalData));
        } else {
            auditEntry.setDeserializedAdditionalData(new AdditionalData());
        }
    }

    /**
     * Clears the cache so the next getDeserializedAdditionalData parses the new string instead of
     * returning the old object.
     */
    public void setAdditionalData(String additionalData) {
        this.deserializedAdditionalData = null;
        this.additionalData = additionalData;
    }

    /**
     * If nothing was parsed yet, the getter parses the current string first, so calling this on an
     * unchanged entry rewrites the same data.
     */
    public void serializeAdditionalData() {
        this.additionalData = serializeAdditionalData(getDeserializedAdditionalData());
    }

    public AdditionalData getDeserializedAdditionalData() {
        if (deserializedAdditionalData == null) {
            deserializeAdditionalData(this);
        }
        return deserializedAdditionalData;
    }

    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    @ToString
    public static class AdditionalData implements Serializable {

        private PiModuleManagementAuditEventData piModuleManagementAuditEventData;
    }
}
