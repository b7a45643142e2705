// Stand-in for the SAP client library (com.garravan.integration, not served): a client of the API Management API on the file stand-in of the API portal.
package com.garravan.integration.apimgmt.client;

import com.garravan.integration.common.client.BaseClient;
import com.garravan.integration.common.factory.HttpClientsFactory;

public class KeyMapEntriesClient extends BaseClient {

    public KeyMapEntriesClient(HttpClientsFactory httpClientsFactory) {
        super(httpClientsFactory);
    }
}
