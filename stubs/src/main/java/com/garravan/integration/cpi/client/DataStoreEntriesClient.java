// Stand-in for the SAP client library (com.garravan.integration, not served): the data store API, read from the file stand-in of the tenant.
package com.garravan.integration.cpi.client;

import com.garravan.integration.common.client.BaseClient;
import com.garravan.integration.common.entity.RequestContext;
import com.garravan.integration.common.factory.HttpClientsFactory;
import com.garravan.integration.cpi.entity.AdditionalPayloadType;
import com.garravan.integration.cpi.entity.data_store_entry.DataStoreEntry;
import com.garravan.integration.cpi.entity.data_store_entry.DataStoreEntryPayload;

import java.util.List;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

/**
 * Files of the tenant stand-in: data-store-entries/<messageId>.json (the entries a message wrote,
 * a list) and data-store-entry-payloads/<dataStoreName>_<id>.json (body in Base64 and headers).
 */
@Component
public class DataStoreEntriesClient extends BaseClient {

    public static final String DATA_STORE_ENTRIES = "data-store-entries";
    public static final String DATA_STORE_ENTRY_PAYLOADS = "data-store-entry-payloads";

    public DataStoreEntriesClient(@Qualifier("httpClientsFactoryForCloudIntegration") HttpClientsFactory httpClientsFactory) {
        super(httpClientsFactory);
    }

    public List<DataStoreEntry> getDataStoreEntriesByMessageId(RequestContext requestContext, String messageId) {
        List<DataStoreEntry> entries = store().readList(host(requestContext), DATA_STORE_ENTRIES, messageId, DataStoreEntry.class);
        for (DataStoreEntry entry : entries) {
            entry.setPayloadType(AdditionalPayloadType.DATA_STORE_ENTRY);
            entry.setMessageId(messageId);
            entry.setMessageProcessingLogId(messageId);
        }
        return entries;
    }

    public DataStoreEntryPayload getDataStoreEntryPayload(RequestContext requestContext, DataStoreEntry dataStoreEntry) {
        String name = String.format("%s_%s", dataStoreEntry.getDataStoreName(), dataStoreEntry.getId());
        return store().read(host(requestContext), DATA_STORE_ENTRY_PAYLOADS, name, DataStoreEntryPayload.class)
            .orElseThrow(() -> notFound(String.format("Data store entry %s of %s", dataStoreEntry.getId(), dataStoreEntry.getDataStoreName())));
    }
}
