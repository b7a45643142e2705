/*
 * Keeps security content management processes in a Hazelcast map keyed by request id, and
 * registers, reads and changes them there. Registration checks that no unfinished process targets
 * the same object type and name, builds the process with its start stage and trace, and stores it.
 * Updates load the stored process, let the caller's consumer change it, then attach a listener
 * that puts the process back into the map and call syncResult. A process must be registered before
 * it can be read or updated, since lookups of an unknown id throw.
 */
package com.garravan.irt.changetracking.securitycontentmanagementprocess.process;

import com.garravan.irt.changetracking.securitycontentmanagementprocess.api.dto.SecurityContentManagementProcessRequest;
import com.garravan.irt.changetracking.securitycontentmanagementprocess.api.dto.SecurityContentRequestDto;
import com.garravan.irt.changetracking.securitycontentmanagementprocess.domain.SecurityContentManagementProcess;
import com.garravan.irt.changetracking.securitycontentmanagementprocess.domain.SecurityContentManagementStage;
import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.common.progress.AbstractProgressResult;
import com.hazelcast.core.HazelcastInstance;
import com.hazelcast.map.IMap;

import java.util.Date;
import java.util.Optional;
import java.util.function.Consumer;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.time.FastDateFormat;
import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor
public class SecurityContentManagementProcessManager {

    /**
     * Name of the Hazelcast map shared by every method here; each call fetches the map again by
     * this name.
     */
    private static final String CACHE_MAP = "securityContentManagementMap";
    /**
     * FastDateFormat is thread-safe, so one shared instance formats the start time of every trace
     * as day-month-year, time and zone offset.
     */
    private static final FastDateFormat DATE_FORMAT_FOR_TRACES = FastDateFormat.getInstance("dd-MM-yyyy HH:mm:ss Z");

    private final HazelcastInstance hazelcastInstance;

    /**
     * Synchronized so that, for callers of this bean, the uniqueness check and the insert run as
     * one step; otherwise two equal requests could both see no active process and both be stored.
     * A null request is skipped and yields null instead of an exception.
     */
    public synchronized SecurityContentManagementProcess registerNewProcess(SecurityContentManagementProcessRequest securityContentManagementProcessRequest) {
        if (!Optional.ofNullable(securityContentManagementProcessRequest).isPresent()) {
            log.debug("startUploadSecurityContentRequest is null, registration is skipped");
            return null;
        }
        requireThatSecurityContentManagementProcessIsUnique(securityContentManagementProcessRequest);
        SecurityContentManagementProcess securityContentManagementProcess = createSecurityContentManagementProcess(securityContentManagementProcessRequest);
        log.debug("SecurityContentManagementProcess is registered, requestId: {}", securityContentManagementProcess.getRequestId());
        return securityContentManagementProcess;
    }

    /**
     * Read-modify-write of one process. Null or unknown ids throw before the consumer runs, and
     * the changes the consumer makes are stored through the put done by the listener set
     * afterwards.
     */
    public void updateCachedSecurityContentManagementProcess(String requestId,
                                                             Consumer<SecurityContentManagementProcess> securityContentManagementProcessConsumer) {
        log.debug("#updateCachedSecurityContentManagementProcess: requestId = {}", requestId);
        IMap<String, SecurityContentManagementProcess> hazelcastInstanceMap = hazelcastInstance.getMap(CACHE_MAP);
        SecurityContentManagementProcess securityContentManagementProcess = retrieveSecurityContentManagementProcess(requestId, hazelcastInstanceMap);
        securityContentManagementProcessConsumer.accept(securityContentManagementProcess);
        setListenerAndSynchronizeResult(securityContentManagementProcess, hazelcastInstanceMap);
    }

    public SecurityContentManagementProcess getSecurityContentManagementProcess(String requestId) {
        log.debug("#getSecurityContentManagementProcess: requestId = {}", requestId);
        IMap<String, SecurityContentManagementProcess> securityContentManagementProcessMap = hazelcastInstance.getMap(CACHE_MAP);
        SecurityContentManagementProcess securityContentManagementProcess = retrieveSecurityContentManagementProcess(requestId, securityContentManagementProcessMap);
        return securityContentManagementProcess;
    }

    /**
     * Sets a listener that writes the process into the map under its own request id, then calls
     * syncResult. The map entry is replaced only by this listener's put, so the listener has to be
     * set before that call.
     */
    private void setListenerAndSynchronizeResult(SecurityContentManagementProcess securityContentManagementProcess,
                                                 IMap<String, SecurityContentManagementProcess> securityContentManagementProcessIMap) {
        securityContentManagementProcess.setResultSynchronizationListener(progressResult -> {
            AbstractProgressResult process = progressResult;
            securityContentManagementProcessIMap.put(process.getRequestId(), (SecurityContentManagementProcess) process);
        });
        securityContentManagementProcess.syncResult();
    }

    private SecurityContentManagementProcess retrieveSecurityContentManagementProcess(String requestId,
                                                                                      IMap<String, SecurityContentManagementProcess> securityContentManagementProcessIMap) {
        // A null id is rejected with IllegalArgumentException, and an id with no entry with an
        // ApplicationException naming the id.
        if (requestId == null) {
            throw new IllegalArgumentException("requestId is null");
        }
        SecurityContentManagementProcess securityContentManagementProcess = securityContentManagementProcessIMap.get(requestId);
        if (!Optional.ofNullable(securityContentManagementProcess).isPresent()) {
            throw new ApplicationException(String.format("SecurityContentManagementProcess with id %s not presented", requestId));
        }
        return securityContentManagementProcess;
    }

    private SecurityContentManagementProcess createSecurityContentManagementProcess(SecurityContentManagementProcessRequest securityContentManagementProcessRequest) {
        SecurityContentManagementProcess securityContentManagementProcess = new SecurityContentManagementProcess(securityContentManagementProcessRequest);
        // DELETE requests start in the delete stage; every other operation, such as CREATE or
        // UPDATE, starts in the submit stage.
        securityContentManagementProcess.setStage(securityContentManagementProcessRequest.getOperation() == SecurityContentRequestDto.Operation.DELETE
            ? SecurityContentManagementStage.DELETE_SECURITY_CONTENT_OBJECT
            : SecurityContentManagementStage.SUBMIT_SECURITY_CONTENT_OBJECT
        );
        // The trace records start time, user name and technical id, in the form "Started process
        // at <time> by <user name> (<technical id>)."
        securityContentManagementProcess.logProgress(String.format(
            "Started process at %s by %s (%s).",
            DATE_FORMAT_FOR_TRACES.format(new Date()),
            securityContentManagementProcessRequest.getCurrentUserName(),
            securityContentManagementProcessRequest.getCurrentUserTechnicalId()
        ));

        IMap<String, SecurityContentManagementProcess> hazelcastInstanceMap = hazelcastInstance.getMap(CACHE_MAP);
        // Same write-back listener as in updates, set before syncResult so the new process can
        // reach the map through it; later lookups by request id depend on that entry.
        securityContentManagementProcess.setResultSynchronizationListener(progressResult -> {
            AbstractProgressResult process = progressResult;
            hazelcastInstanceMap.put(process.getRequestId(), (SecurityContentManagementProcess) process);
        });
        securityContentManagementProcess.syncResult();
        return securityContentManagementProcess;
    }

    private void requireThatSecurityContentManagementProcessIsUnique(SecurityContentManagementProcessRequest securityContentManagementProcessRequest) {
        String securityContentName = securityContentManagementProcessRequest.getSecurityContentRequestDto().getName();
        TrackedObjectType objectType = securityContentManagementProcessRequest.getSecurityContentRequestDto().getObjectType();
        IMap<String, SecurityContentManagementProcess> hazelcastInstanceMap = hazelcastInstance.getMap(CACHE_MAP);
        // Scans all values, ignores finished processes and looks for one with the same object type
        // and name, so a finished process for the same object does not block a new one. The name
        // comparison is exact and case-sensitive: "db" and "DB" count as different objects.
        boolean hasActiveProcesses = hazelcastInstanceMap.values().stream()
            .filter(securityContentManagementProcess -> !securityContentManagementProcess.isFinished())
            .anyMatch(securityContentManagementProcess -> {
                SecurityContentManagementProcessRequest request = securityContentManagementProcess.getSecurityContentManagementProcessRequest();
                return request.getSecurityContentRequestDto().getObjectType() == objectType
                    && request.getSecurityContentRequestDto().getName().equals(securityContentName);
            });
        if (hasActiveProcesses) {
            throw new ApplicationException(String.format(
                "SecurityContentManagementProcess can't be started because Security Content object '%s' (%s) has active process",
                securityContentName, objectType
            ));
        }
    }
}
