/*
 * Keeps rename processes in a Hazelcast map keyed by request id, so their state can be read and
 * changed across cluster members. Registration rejects a request whose flow group already has an
 * unfinished process. It then builds the process with its starting stage and a start trace, and
 * stores it by attaching a listener that puts the process into the map whenever its result is
 * synced. Updates load the process, apply a caller-supplied change and sync it back through the
 * same kind of listener. Lookups throw when nothing is cached, so a request id must be registered
 * before it is updated or read.
 */
package com.garravan.irt.changetracking.iflowresourcemanagementprocess.process;

import com.garravan.irt.changetracking.iflowresourcemanagementprocess.domain.RenameIFlowResourceProcess;
import com.garravan.irt.changetracking.iflowresourcemanagementprocess.domain.RenameIFlowResourceProcessStage;
import com.garravan.irt.changetracking.iflowresourcemanagementprocess.domain.StartRenameIFlowResourceProcessRequest;
import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.progress.AbstractProgressResult;
import com.hazelcast.core.HazelcastInstance;
import com.hazelcast.map.IMap;

import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.time.FastDateFormat;
import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor
public class IflowResourceManagementProcessManager {

    /**
     * Every access fetches the map by this name, so all methods share one map.
     */
    private static final String CACHE_MAP = "iflowResourceManagementMap";
    /**
     * FastDateFormat is thread-safe, so one static instance serves every registration trace.
     */
    private static final FastDateFormat DATE_FORMAT_FOR_TRACES = FastDateFormat.getInstance("dd-MM-yyyy HH:mm:ss Z");

    private final HazelcastInstance hazelcastInstance;

    /**
     * The lock is on this bean instance. It keeps the uniqueness check and the first put from
     * interleaving with another registration in the same JVM.
     */
    public synchronized RenameIFlowResourceProcess registerNewProcess(StartRenameIFlowResourceProcessRequest startRenameIFlowResourceProcessRequest) {
        // A null request returns null instead of throwing, so callers must handle a null result.
        if (!Optional.ofNullable(startRenameIFlowResourceProcessRequest).isPresent()) {
            log.debug("startRenameIFlowResourceRequest is null, registration is skipped");
            return null;
        }
        requireThatRenameIFlowResourceProcessIsUnique(startRenameIFlowResourceProcessRequest);
        RenameIFlowResourceProcess renameIFlowResourceProcess = createRenameIFlowResourceProcessAndSaveToCache(startRenameIFlowResourceProcessRequest);
        log.debug("RenameIFlowResourceProcess is registered, requestId: {}", renameIFlowResourceProcess.getRequestId());
        return renameIFlowResourceProcess;
    }

    /**
     * IMap.get returns a deserialized copy. The consumer's changes only reach the map through the
     * put done by the listener on sync.
     */
    public void updateCachedRenameIFlowResourceProcess(String requestId, Consumer<RenameIFlowResourceProcess> renameIFlowResourceProcessConsumer) {
        log.debug("#updateCachedRenameIFlowResourceProcess: requestId = {}", requestId);
        IMap<String, RenameIFlowResourceProcess> hazelcastInstanceMap = hazelcastInstance.getMap(CACHE_MAP);
        RenameIFlowResourceProcess renameIFlowResourceProcess = retrieveRenameIFlowResourceProcess(requestId, hazelcastInstanceMap);
        renameIFlowResourceProcessConsumer.accept(renameIFlowResourceProcess);
        // The listener is attached to the copy that was just read, so its sync writes that copy
        // back under its request id.
        setListenerAndSynchronizeResult(renameIFlowResourceProcess, hazelcastInstanceMap);
    }

    /**
     * A missing entry raises ApplicationException rather than returning null.
     */
    public RenameIFlowResourceProcess getRenameIFlowResourceProcess(String processId) {
        log.debug("#getRenameIFlowResourceProcess: processId = {}", processId);
        IMap<Object, RenameIFlowResourceProcess> renameIFlowResourceProcessMap = hazelcastInstance.getMap(CACHE_MAP);
        RenameIFlowResourceProcess renameIFlowResourceProcess = renameIFlowResourceProcessMap.get(processId);
        if (renameIFlowResourceProcess == null) {
            throw new ApplicationException(String.format("RenameIFlowResourceProcess with processId %s is null", processId));
        }
        return renameIFlowResourceProcess;
    }

    private void setListenerAndSynchronizeResult(
        RenameIFlowResourceProcess renameIFlowResourceProcess,
        IMap<String, RenameIFlowResourceProcess> renameIFlowResourceProcessIMap
    ) {
        // each result synchronization writes the process back to the cache
        renameIFlowResourceProcess.setResultSynchronizationListener(result -> {
            AbstractProgressResult process = (AbstractProgressResult) result;
            // The put replaces the stored version with the current state of this object.
            renameIFlowResourceProcessIMap.put(process.getRequestId(), (RenameIFlowResourceProcess) process);
        });
        // The listener must be in place before this call for the sync to reach the map.
        renameIFlowResourceProcess.syncResult();
    }

    /**
     * A null id is rejected first with IllegalArgumentException. A well-formed id with no cached
     * entry raises ApplicationException.
     */
    private RenameIFlowResourceProcess retrieveRenameIFlowResourceProcess(
        String requestId,
        IMap<String, RenameIFlowResourceProcess> renameIFlowResourceProcessIMap
    ) {
        if (requestId == null) {
            throw new IllegalArgumentException("requestId is null");
        }
        RenameIFlowResourceProcess renameIFlowResourceProcess = renameIFlowResourceProcessIMap.get(requestId);
        if (!Optional.ofNullable(renameIFlowResourceProcess).isPresent()) {
            throw new ApplicationException(String.format("Rename IFlow Resource with id %s not preseted", requestId));
        }
        return renameIFlowResourceProcess;
    }

    /**
     * A request that skips initial synchronization starts at RENAME_RESOURCE; otherwise it starts
     * at INITIAL_SYNCHRONIZATION. The trace records the start time, the user name and the user's
     * technical id.
     */
    private RenameIFlowResourceProcess createRenameIFlowResourceProcessAndSaveToCache(StartRenameIFlowResourceProcessRequest startRenameIFlowResourceProcessRequest) {
        RenameIFlowResourceProcess renameIFlowResourceProcess = new RenameIFlowResourceProcess(startRenameIFlowResourceProcessRequest);
        renameIFlowResourceProcess.setStage(
            startRenameIFlowResourceProcessRequest.isSkipInitialSynchronization()
                ? RenameIFlowResourceProcessStage.RENAME_RESOURCE
                : RenameIFlowResourceProcessStage.INITIAL_SYNCHRONIZATION
        );
        renameIFlowResourceProcess.logProgress(
            String.format(
                "Started process at %s by %s (%s).",
                DATE_FORMAT_FOR_TRACES.format(new Date()),
                startRenameIFlowResourceProcessRequest.getCurrentUserName(),
                startRenameIFlowResourceProcessRequest.getCurrentUserTechnicalId()
            )
        );
        IMap<Object, RenameIFlowResourceProcess> hazelcastInstanceMap = hazelcastInstance.getMap(CACHE_MAP);
        renameIFlowResourceProcess.setResultSynchronizationListener(result -> {
            AbstractProgressResult process = (AbstractProgressResult) result;
            hazelcastInstanceMap.put(process.getRequestId(), (RenameIFlowResourceProcess) process);
        });
        // This first sync stores the new process, which makes it visible to the uniqueness check
        // and to later lookups.
        renameIFlowResourceProcess.syncResult();
        return renameIFlowResourceProcess;
    }

    /**
     * Only unfinished processes block a request, so once the finalizer sets finished, the same
     * flow group can register again. For example, with a running process for group A and a
     * finished one for group B, the list is [A]: a request for B passes and a request for A
     * throws. Matching uses equals through List.contains.
     */
    private void requireThatRenameIFlowResourceProcessIsUnique(StartRenameIFlowResourceProcessRequest startRenameIFlowResourceProcessRequest) {
        String iflowTrackedObjectGroupId = startRenameIFlowResourceProcessRequest.getIflowTrackedObjectGroupId();
        // Reads every cached process, finished ones included, and filters them here.
        List<String> iflowTrackedObjectGroupIdsBeingProcessedNow = hazelcastInstance.<String, RenameIFlowResourceProcess>getMap(CACHE_MAP)
            .values()
            .stream()
            .filter(renameIFlowResourceProcess -> !renameIFlowResourceProcess.isFinished())
            .map(renameIFlowResourceProcess -> renameIFlowResourceProcess.getStartRenameIFlowResourceProcessRequest().getIflowTrackedObjectGroupId())
            .collect(Collectors.toList());
        if (iflowTrackedObjectGroupIdsBeingProcessedNow.contains(iflowTrackedObjectGroupId)) {
            throw new ApplicationException(String.format(
                "RenameIFlowResourceProcess is not possible because IFlow %s already has active process",
                startRenameIFlowResourceProcessRequest.getIflowTechnicalName()
            ));
        }
    }
}
