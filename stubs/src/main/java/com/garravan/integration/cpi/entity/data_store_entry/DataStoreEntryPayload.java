// Stand-in for the SAP client library (com.garravan.integration, not served): plain data of the Cloud Integration API.
package com.garravan.integration.cpi.entity.data_store_entry;

import com.garravan.integration.cpi.entity.message_processing.MessageRunStepProperty;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * The content of a data store entry: the stored body and the headers stored with it.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString(exclude = "body")
public class DataStoreEntryPayload {

    private byte[] body;
    private List<MessageRunStepProperty> headers = new ArrayList<>();
}
