/*
 * Starts transport creation for a list of requests. Both public methods delegate to one private
 * method. It generates a request id and puts the organization and user details, plus the
 * replication process id when given, into headers. It then wraps the requests in a
 * StartTransportsRequest and sends it to the startTransportsEntryPoint route. The generated id is
 * the only value returned to callers.
 */
package com.garravan.irt.devops.transport.creationprocess;

import com.garravan.irt.devops.transport.creationprocess.api.CreateTransportsProcessApi;
import com.garravan.irt.devops.transport.creationprocess.api.dto.CreateTransportRequest;
import com.garravan.irt.devops.transport.creationprocess.dto.StartTransportsRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.camel.ExchangePattern;
import org.apache.camel.ProducerTemplate;
import org.springframework.stereotype.Service;

@Slf4j
@RequiredArgsConstructor
@Service
public class CreateTransportsProcessStarter implements CreateTransportsProcessApi {

    private final ProducerTemplate producerTemplate;

    @Override
    public String createTransports(
        List<CreateTransportRequest> createTransportRequests,
        String organizationId,
        String currentUserName,
        String currentUserEmail
    ) {
        // Passing null as the replication id makes the shared method leave out the
        // replicationProcessId header.
        return this.createTransports(
            createTransportRequests,
            organizationId,
            currentUserName,
            currentUserEmail,
            null
        );
    }

    @Override
    public String createTransportsForReplication(
        List<CreateTransportRequest> createTransportRequests,
        String organizationId,
        String currentUserName,
        String currentUserEmail,
        String replicationProcessId
    ) {
        return this.createTransports(
            createTransportRequests,
            organizationId,
            currentUserName,
            currentUserEmail,
            replicationProcessId
        );
    }

    private String createTransports(
        List<CreateTransportRequest> createTransportRequests,
        String organizationId,
        String currentUserName,
        String currentUserEmail,
        String replicationProcessId
    ) {
        // A new random UUID on every call gives each invocation a distinct id, even for identical
        // requests; it travels in the requestId header and is returned.
        String requestId = UUID.randomUUID().toString();
        Map<String, Object> headers = new HashMap<>();
        headers.put("requestId", requestId);
        headers.put("organizationId", organizationId);
        headers.put("currentUserName", currentUserName);
        headers.put("currentUserEmail", currentUserEmail);
        // The header is added only when an id is given, so ordinary creation carries no
        // replicationProcessId key at all rather than a null value.
        if (replicationProcessId != null) {
            headers.put("replicationProcessId", replicationProcessId);
        }

        StartTransportsRequest startTransportsRequest = new StartTransportsRequest();
        startTransportsRequest.setCreateTransportRequests(createTransportRequests);
        // With InOnly no reply body is expected, so the method's result is just the id it
        // generated, not anything produced by the route.
        producerTemplate.sendBodyAndHeaders(
            "direct:startTransportsEntryPoint", ExchangePattern.InOnly, startTransportsRequest, headers
        );
        return requestId;
    }

}
