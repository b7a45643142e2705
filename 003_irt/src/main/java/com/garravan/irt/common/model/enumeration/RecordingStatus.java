/*
 * Lifecycle states of a recording: created, started, stopped, finished.
 */
package com.garravan.irt.common.model.enumeration;

public enum RecordingStatus {

    CREATED,
    STARTED,
    STOPPED,
    FINISHED
}
