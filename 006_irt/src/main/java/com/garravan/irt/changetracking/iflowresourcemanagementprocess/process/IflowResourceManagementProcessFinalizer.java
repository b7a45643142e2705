/*
 * Closes a rename process when its route ends, marking it COMPLETED or FAILED depending on the
 * Camel errorMessage header. The method builds a consumer that stamps the end time, duration and
 * stage, and records either the error text or a success trace. It hands that consumer, with the
 * requestId header, to the manager, which loads the cached process, applies the consumer and
 * writes the process back. Both the normal finish route and the failure route call it.
 */
package com.garravan.irt.changetracking.iflowresourcemanagementprocess.process;

import com.garravan.irt.changetracking.iflowresourcemanagementprocess.domain.RenameIFlowResourceProcess;
import com.garravan.irt.changetracking.iflowresourcemanagementprocess.domain.RenameIFlowResourceProcessStage;

import java.util.Date;
import java.util.function.Consumer;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.camel.Header;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
@Slf4j
@RequiredArgsConstructor
public class IflowResourceManagementProcessFinalizer {

    private final IflowResourceManagementProcessManager iflowResourceManagementProcessManager;

    public void finishRenameIFlowResourceProcessIfRegistered(
        @Header("requestId") String requestId,
        @Header("errorMessage") String errorMessage
    ) {
        log.debug("#finishRenameIFlowResourceProcessIfRegistered, requestId = {}, errorMessage = {}", requestId, errorMessage);
        // A null, empty or whitespace-only errorMessage means success. Any other text means
        // failure.
        RenameIFlowResourceProcessStage stage = StringUtils.isNotBlank(errorMessage)
            ? RenameIFlowResourceProcessStage.FAILED
            : RenameIFlowResourceProcessStage.COMPLETED;
        Consumer<RenameIFlowResourceProcess> renameIFlowResourceProcessConsumer = renameIFlowResourceProcess -> {
            renameIFlowResourceProcess.setFinished(true);
            renameIFlowResourceProcess.setEndTime(new Date());
            // Duration is in milliseconds. For example, a start of 1000 and an end of 4500 give
            // 3500. A null start time would throw here.
            renameIFlowResourceProcess.setDuration(renameIFlowResourceProcess.getEndTime().getTime() - renameIFlowResourceProcess.getStartTime().getTime());
            StringBuilder totalErrorMessageBuilder = new StringBuilder();

            renameIFlowResourceProcess.setStage(stage);

            // The stage was set just above, so this branch follows the errorMessage check. Any
            // earlier error message is replaced, and a trailing newline is appended.
            if (renameIFlowResourceProcess.getStage().equals(RenameIFlowResourceProcessStage.FAILED)) {
                totalErrorMessageBuilder.append(errorMessage).append("\n");
                renameIFlowResourceProcess.setErrorMessage(totalErrorMessageBuilder.toString());
            } else {
                renameIFlowResourceProcess.logProgress("IFlow resource renaming successfully completed.");
            }
        };
        // The manager throws when requestId is null or when no process is cached under it.
        iflowResourceManagementProcessManager.updateCachedRenameIFlowResourceProcess(requestId, renameIFlowResourceProcessConsumer);
    }
}
