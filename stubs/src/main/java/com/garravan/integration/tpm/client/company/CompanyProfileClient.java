// Stand-in for the SAP client library (com.garravan.integration, not served): a client of the Trading Partner Management API on the file stand-in of the tenant.
package com.garravan.integration.tpm.client.company;

import com.garravan.integration.common.client.BaseClient;
import com.garravan.integration.common.factory.HttpClientsFactory;

public class CompanyProfileClient extends BaseClient {

    public CompanyProfileClient(HttpClientsFactory httpClientsFactory) {
        super(httpClientsFactory);
    }
}
