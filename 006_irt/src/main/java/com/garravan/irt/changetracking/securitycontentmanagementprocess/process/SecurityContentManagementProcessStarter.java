/*
 * Entry point for a security content management request: it validates the request, checks the
 * organization's DevOps licence end date, encrypts submission credentials, registers the process
 * and queues it on the pipeline's main route, returning the request id at once. If registration or
 * queuing throws, the process is finished as FAILED through the finalizer and the original
 * exception is rethrown to the caller.
 */
package com.garravan.irt.changetracking.securitycontentmanagementprocess.process;

import com.garravan.irt.changetracking.securitycontentmanagementprocess.api.SecurityContentManagementApi;
import com.garravan.irt.changetracking.securitycontentmanagementprocess.api.dto.SecurityContentManagementProcessRequest;
import com.garravan.irt.changetracking.securitycontentmanagementprocess.api.dto.SecurityContentSubmissionRequestDto;
import com.garravan.irt.changetracking.securitycontentmanagementprocess.domain.SecurityContentManagementProcess;
import com.garravan.irt.service.LicenseService;

import java.util.HashMap;
import java.util.Map;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.camel.ProducerTemplate;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.springframework.stereotype.Service;

@Service
@Slf4j
@RequiredArgsConstructor
class SecurityContentManagementProcessStarter implements SecurityContentManagementApi {

    private final SecurityContentManagementProcessManager securityContentManagementProcessManager;
    private final SecurityContentManagementProcessFinalizer securityContentManagementProcessFinalizer;
    private final ProducerTemplate producerTemplate;
    private final LicenseService licenseService;

    @Override
    public String manageSecurityContentObject(SecurityContentManagementProcessRequest request) {
        request.validate();
        licenseService.validateDevOpsLicenseEndDate(request.getOrganizationId(), request.isUseBatchSqlSession());
        // Runs before registration, so the request registered and cached is the one after
        // encryptCredentials has run.
        if (request.getSecurityContentRequestDto() instanceof SecurityContentSubmissionRequestDto securityContentSubmissionRequestDto) {
            securityContentSubmissionRequestDto.encryptCredentials();
        }
        try {
            SecurityContentManagementProcess securityContentManagementProcess = securityContentManagementProcessManager.registerNewProcess(request);
            // requestId is the header the finalizer and the failure routes read; the body is the
            // process itself, from which the route's choice reads the operation.
            Map<String, Object> headers = new HashMap<>();
            headers.put("requestId", securityContentManagementProcess.getRequestId());
            headers.put("organizationId", securityContentManagementProcess.getOrganizationId());
            // SEDA hands the exchange to another thread, so the id is returned while processing
            // continues, and callers follow progress by this id.
            producerTemplate.sendBodyAndHeaders(SecurityContentManagementProcessPipeline.SECURITY_CONTENT_MANAGEMENT_ROUTE, securityContentManagementProcess, headers);
            return securityContentManagementProcess.getRequestId();
        } catch (Exception ex) {
            handleExceptionAndDeleteRegisteredProcess(ex, request);
            throw ex;
        }
    }

    /**
     * Uses the id from the request, not from a registered process, so it also runs when
     * registration threw. A failure inside the finalizer, such as no entry for that id, is only
     * logged, so the caller still gets the original exception.
     */
    private void handleExceptionAndDeleteRegisteredProcess(Exception ex,
                                                           SecurityContentManagementProcessRequest securityContentManagementProcessRequest) {
        String errorMessage = String.format("Processing of SecurityContentManagementProcessRequest %s failed. Cause: %s", securityContentManagementProcessRequest, ex.getMessage());
        log.error(errorMessage, ex);
        try {
            securityContentManagementProcessFinalizer.finishSecurityContentManagementProcessIfRegistered(
                securityContentManagementProcessRequest.getRequestId(),
                errorMessage
            );
        } catch (Exception finishProcessEx) {
            log.error(
                String.format(
                    "Error occurred while starting SecurityContentManagementProcess %s: %s", securityContentManagementProcessRequest.getRequestId(), ExceptionUtils.getMessage(finishProcessEx)
                ),
                finishProcessEx
            );
        }
    }
}
