// Stand-in for the SAP client library (com.garravan.integration, not served): plain data of the Cloud Integration API.
package com.garravan.integration.cpi.entity.data_store_entry;

import com.garravan.integration.cpi.entity.AdditionalPayloadEntry;
import com.garravan.integration.cpi.entity.AdditionalPayloadType;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * An entry of a data store; the message id is the message processing log that wrote it.
 */
@Getter
@Setter
@ToString(callSuper = true)
public class DataStoreEntry extends AdditionalPayloadEntry {

    private String dataStoreName;
    private String integrationFlow;
    private String type;
    private String messageId;
    private Date dueAt;
    private Date expiresAt;

    public DataStoreEntry() {
        setPayloadType(AdditionalPayloadType.DATA_STORE_ENTRY);
    }
}
