/*
 * Turns a MigUpdateRequest into a StartMigUpdateProcessRequest. It first resolves the tracked
 * object through TrackedObjectRetriever to get its displayed name, and that lookup throws if
 * nothing matches. It then assigns a fresh random UUID as the request id and copies the object,
 * user, organization and agent fields across.
 */
package com.garravan.irt.changetracking.migupdateprocess.domain;

import com.garravan.irt.changetracking.migupdateprocess.api.dto.MigUpdateRequest;
import com.garravan.irt.common.model.TrackedObject;

import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

@Slf4j
@Service
@AllArgsConstructor
public class StartMigUpdateProcessRequestFactory {

    private final TrackedObjectRetriever trackedObjectRetriever;

    public StartMigUpdateProcessRequest create(MigUpdateRequest migUpdateRequest) {
        log.debug("#create: migUpdateRequest={}", migUpdateRequest);

        // The lookup runs before building, so a missing object aborts with ApplicationException
        // and no request id is created; trackedObject is never null below because the retriever
        // throws instead.
        TrackedObject trackedObject = trackedObjectRetriever.findOneByCriteriaIfExists(
                migUpdateRequest.getObjectName(),
                migUpdateRequest.getAgentId(),
                migUpdateRequest.getOrganizationId(),
                migUpdateRequest.isUseBatchSqlSession()
        );

        // useBatchSqlSession only steers the lookup and is not copied into the built request.
        StartMigUpdateProcessRequest startTransportProcessRequest = StartMigUpdateProcessRequest.builder()
                .requestId(UUID.randomUUID().toString())
                .objectName(migUpdateRequest.getObjectName())
                .organizationId(migUpdateRequest.getOrganizationId())
                .currentUserName(migUpdateRequest.getCurrentUserName())
                .currentUserTechnicalId(migUpdateRequest.getCurrentUserTechnicalId())
                .displayedName(trackedObject.getDisplayedName())
                .agentId(migUpdateRequest.getAgentId())
                .build();

        log.trace("Created StartTransportProcessRequest: {}", startTransportProcessRequest);
        return startTransportProcessRequest;
    }
}
