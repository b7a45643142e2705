// Stand-in for the SAP client library (com.garravan.integration, not served): the orphaned interchanges API of TPM, read from the file stand-in of the tenant.
package com.garravan.integration.tpm.client.b2bscenario;

import com.garravan.integration.common.client.BaseClient;
import com.garravan.integration.common.entity.RequestContext;
import com.garravan.integration.common.factory.HttpClientsFactory;
import com.garravan.integration.tpm.entity.OrphanedInterchange;
import com.garravan.integration.tpm.entity.OrphanedInterchangeRequest;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Orphaned interchanges are orphaned-interchanges/<id>.json in the tenant stand-in.
 */
public class OrphanedInterchangesClient extends BaseClient {

    public static final String ORPHANED_INTERCHANGES = "orphaned-interchanges";

    public OrphanedInterchangesClient(HttpClientsFactory httpClientsFactory) {
        super(httpClientsFactory);
    }

    public List<OrphanedInterchange> searchOrphanedInterchanges(RequestContext requestContext, OrphanedInterchangeRequest request) {
        return store().readAll(host(requestContext), ORPHANED_INTERCHANGES, OrphanedInterchange.class).stream()
            .filter(interchange -> BusinessDocumentsClient.startedWithin(interchange, request.getLeftBoundDate(), request.getRightBoundDate()))
            .sorted(Comparator.comparing(OrphanedInterchange::getStartedAt, Comparator.nullsLast(Comparator.naturalOrder())))
            .collect(Collectors.toList());
    }
}
