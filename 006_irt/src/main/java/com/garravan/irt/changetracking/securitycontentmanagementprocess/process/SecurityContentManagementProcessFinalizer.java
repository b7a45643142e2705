/*
 * Marks a cached security content management process as finished, choosing FAILED or COMPLETED
 * from whether an error message was supplied. The Camel pipeline calls it with request id and
 * error message headers, and the starter calls it directly when launching fails. Both paths hand
 * the change to the manager, which loads the process from the shared map, applies the consumer and
 * writes it back.
 */
package com.garravan.irt.changetracking.securitycontentmanagementprocess.process;

import com.garravan.irt.changetracking.securitycontentmanagementprocess.domain.SecurityContentManagementProcess;
import com.garravan.irt.changetracking.securitycontentmanagementprocess.domain.SecurityContentManagementStage;

import java.util.function.Consumer;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.camel.Header;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * Service responsible for security content management process finishing.
 * It sets the final stage into the cached Security Content Management Process object.
 */
@Service
@Slf4j
@RequiredArgsConstructor
public class SecurityContentManagementProcessFinalizer {

    private final SecurityContentManagementProcessManager securityContentManagementProcessManager;

    public void finishSecurityContentManagementProcessIfRegistered(@Header("requestId") String requestId,
                                                                   @Header("errorMessage") String errorMessage) {
        log.debug("#finishSecurityContentManagementProcessIfRegistered, requestId = {}, errorMessage = {}", requestId, errorMessage);
        // Any non-blank message means failure: "boom" yields FAILED, while null, "" or "   " yield
        // COMPLETED.
        SecurityContentManagementStage stage = StringUtils.isNotBlank(errorMessage)
            ? SecurityContentManagementStage.FAILED
            : SecurityContentManagementStage.COMPLETED;
        Consumer<SecurityContentManagementProcess> processConsumer = process -> {
            process.finish();
            process.setStage(stage);
            StringBuilder totalErrorMessageBuilder = new StringBuilder();
            // Checks the stage set just above, so this branch follows the blank test; a failure
            // stores the message plus a trailing newline, so "boom" becomes "boom\n".
            if (process.getStage().equals(SecurityContentManagementStage.FAILED)) {
                totalErrorMessageBuilder.append(errorMessage).append("\n");
                process.setErrorMessage(totalErrorMessageBuilder.toString());
            } else {
                process.logProgress("Security content management process is successfully completed");
            }
        };
        securityContentManagementProcessManager.updateCachedSecurityContentManagementProcess(
            requestId,
            processConsumer
        );
    }
}
