/*
 * Decides whether the creator of a start request may start a transport import or rollback, and
 * throws ApplicationException when they may not. Two kinds of request return early without any
 * check: a PI file check-import request flagged to skip permissions, and a replication request
 * whose creator technical id is SYSTEM. Every other request is judged by the landscape's
 * additional data. When execution is restricted there, the creator's technical id must appear in
 * the landscape's transport executor email list.
 */
package com.garravan.irt.devops.transport.transportprocess.domain.validation.operation;

import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.model.Landscape;
import com.garravan.irt.common.model.LandscapeItem;
import com.garravan.irt.devops.transport.transportprocess.domain.StartTransportProcessRequest;

import lombok.AccessLevel;
import lombok.experimental.FieldDefaults;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

import static java.lang.String.format;
import static org.apache.commons.lang3.StringUtils.isNotBlank;

@Service
@FieldDefaults(level = AccessLevel.PRIVATE, makeFinal = true)
@Slf4j
public class TransportPermissionsValidator {

    public void requireThatUserAllowedToDoTransport(StartTransportProcessRequest startTransportProcessRequest) {
        // Both conditions must hold. A skip flag on any other process type is ignored, and that
        // request falls through to the checks below.
        if (startTransportProcessRequest.getTransportProcessType().isPiFileTransportsCheckImport()
            && startTransportProcessRequest.isSkipPermissionsCheck()) {
            log
                .info("Start transport process request for transport {} (landscape: {}) has a flag enabled to skip permissions check. Validation will be skipped. " +
                          "Transport has been requested by user {} ({}). Current transport is PI File transport managed on PI system, so, " +
                          "current transport process request can be executed from synchronization process on behalf system user.",

                      startTransportProcessRequest.getTransport().getTechnicalTransportId(),
                      startTransportProcessRequest.getTransport().getLandscape().getName(),
                      startTransportProcessRequest.getCreatorUserName(),
                      startTransportProcessRequest.getCreatorUserTechnicalId()
                );
            // The skip is logged at info level with the requesting user, so bypassed checks can
            // still be traced per transport.
            return;
        }

        // replication started by the system user is not subject to permission checks
        if (isNotBlank(startTransportProcessRequest.getReplicationProcessId())
            && "SYSTEM".equals(startTransportProcessRequest.getCreatorUserTechnicalId())
        ) {
            return;
        }

        Landscape landscape = startTransportProcessRequest.getTransport().getLandscape();
        LandscapeItem targetLandscapeItem = startTransportProcessRequest.getTargetLandscapeItem();

        // When execution isn't restricted, any user passes. When it is, the technical id is
        // matched exactly against the stored email list.
        if (landscape.getDeserializedAdditionalData().isRestrictExecution()
            && !landscape.getDeserializedAdditionalData().getTransportExecutorEmails().contains(startTransportProcessRequest.getCreatorUserTechnicalId())) {
            // The message names the operation as rollback or import from the request flag, and
            // gives the target landscape item's definition.
            throw new ApplicationException(
                format("User %s (%s) is not allowed to start %s in scope of landscape %s, landscape item: %s",
                       startTransportProcessRequest.getCreatorUserTechnicalId(),
                       startTransportProcessRequest.getCreatorUserName(),
                       startTransportProcessRequest.isRollback() ? "rollback" : "import",
                       landscape.getName(),
                       targetLandscapeItem.getLandscapeItemDefinition()
                )
            );
        }
    }
}
