/*
 * The contract for starting transport creation for a list of requests, on behalf of a named user
 * in an organization, with a plain form and a form tied to a replication process.
 */
package com.garravan.irt.devops.transport.creationprocess.api;

import com.garravan.irt.devops.transport.creationprocess.api.dto.CreateTransportRequest;

import java.util.List;

public interface CreateTransportsProcessApi {

    /**
     * Returns the id of the started process.
     */
    String createTransports(
        List<CreateTransportRequest> createTransportRequests,
        String organizationId,
        String currentUserName,
        String currentUserEmail
    );

    /**
     * Takes the same inputs as createTransports plus the id of the replication process that the
     * transports are created for.
     */
    String createTransportsForReplication(
        List<CreateTransportRequest> createTransportRequests,
        String organizationId,
        String currentUserName,
        String currentUserEmail,
        String replicationProcessId
    );
}
