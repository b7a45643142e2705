/*
 * Tracks the state of one long-running request: progress messages, related synchronization
 * requests, cancel and error flags, and timing. logProgress appends messages while holding a lock
 * keyed by requestId, syncResult hands the object to an optional listener, and finish freezes the
 * end time and duration. Collection getters create their collections on first access, so callers
 * never receive null.
 */
package com.garravan.irt.common.progress;

import com.garravan.irt.common.dto.synchronization.SynchronizationFinishedEvent;
import com.garravan.irt.common.util.EventListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import lombok.extern.slf4j.Slf4j;

@Getter
@Setter
@RequiredArgsConstructor
@ToString(of = "requestId")
@Slf4j
public abstract class AbstractProgressResult implements ProgressLogger, Serializable {

    /**
     * Key for ProcessLock in logProgress and the only field shown by toString.
     */
    protected final String requestId;

    protected final String organizationId;

    private Set<String> relatedSynchronizationRequests;

    private Set<String> finishedSynchronizationRequests;

    private List<SynchronizationFinishedEvent> synchronizationFinishedEvents;

    private boolean addDateToLog;

    private List<String> progressLogs;

    /**
     * Transient, so it is null after deserialization and syncResult then does nothing.
     */
    private transient EventListener<AbstractProgressResult> resultSynchronizationListener;

    private boolean cancellable;

    private boolean cancelled;

    private boolean finished;

    private String errorMessage;

    private String infoMessage;

    /**
     * Set at construction; getTimePassed and finish measure from here.
     */
    private final Date startTime = new Date();

    private Date endTime;

    private long duration;

    @Override
    public AbstractProgressResult logProgress(String message) {
        // Unlock sits in finally so that a failing append cannot leave the request's lock held.
        ProcessLock.lock(requestId);
        try {
            log.debug(message);
            if (addDateToLog) {
                // With addDateToLog, each entry is prefixed by the current time in the
                // ProgressLogger trace format.
                getProgressLogs().add(String.format("%s %s", DATE_FORMAT_FOR_TRACES.format(new Date()), message));
            } else {
                getProgressLogs().add(message);
            }
        } finally {
            ProcessLock.unlock(requestId);

        }
        return this;
    }

    @Override
    public void syncResult() {
        if (resultSynchronizationListener != null) {
            resultSynchronizationListener.process(this);
        }
    }

    public void finish() {
        this.finished = true;
        this.endTime = new Date();
        // Duration is in milliseconds and is frozen here for getTimePassed.
        this.duration = this.endTime.getTime() - startTime.getTime();
    }

    public long getTimePassed() {
        // Returns the stored duration once finished, otherwise the milliseconds elapsed so far.
        return finished ? duration : new Date().getTime() - getStartTime().getTime();
    }

    public List<String> getProgressLogs() {
        if (progressLogs == null) {
            progressLogs = new ArrayList<>();
        }
        return progressLogs;
    }

    public Set<String> getRelatedSynchronizationRequests() {
        if (relatedSynchronizationRequests == null) {
            relatedSynchronizationRequests = new HashSet<>();
        }
        return relatedSynchronizationRequests;
    }

    public Set<String> getFinishedSynchronizationRequests() {
        if (finishedSynchronizationRequests == null) {
            finishedSynchronizationRequests = new HashSet<>();
        }
        return finishedSynchronizationRequests;
    }

    public boolean hasUnfinishedSynchronizationRequests() {
        // Compares only set sizes, e.g. 3 related and 2 finished gives true.
        return getRelatedSynchronizationRequests().size() != getFinishedSynchronizationRequests().size();
    }

    public List<SynchronizationFinishedEvent> getSynchronizationFinishedEvents() {
        if (synchronizationFinishedEvents == null) {
            synchronizationFinishedEvents = new ArrayList<>();
        }
        return synchronizationFinishedEvents;
    }
}
