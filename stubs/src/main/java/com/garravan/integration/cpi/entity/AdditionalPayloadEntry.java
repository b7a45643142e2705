// Stand-in for the SAP client library (com.garravan.integration, not served): plain data of the Cloud Integration API.
package com.garravan.integration.cpi.entity;

import java.util.Date;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * A payload a message processing log has besides its trace: an MPL attachment, a message store
 * entry or a data store entry written while the message was processed.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString
public class AdditionalPayloadEntry {

    private String id;
    private String messageProcessingLogId;
    private String name;
    private String contentType;
    private String modelStepId;
    private String activity;
    private Date date;
    private AdditionalPayloadType payloadType;

    /**
     * The id is unique within its kind of payload only, so the kind is part of the key.
     */
    public String getUniqueId() {
        return String.format("%s|%s", payloadType, id);
    }
}
