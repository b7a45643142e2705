/*
 * Immutable value carrying an organization, a replication Status, a message and, only for
 * failures, an exception, which toString leaves out. Unlike AuditEvent it is a plain object, not a
 * Spring ApplicationEvent.
 */
package com.garravan.irt.devops.event;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;

/**
 * Event published for a step of a replication process; the exception is set only for failures.
 */
@Getter
@ToString
@AllArgsConstructor
public class ReplicationEvent {

    private final String organizationId;
    private final Status status;
    private final String message;
    @ToString.Exclude
    private final Exception exception;

    public enum Status {
        IN_PROGRESS,
        COMPLETED,
        SKIPPED,
        FAILED
    }
}
