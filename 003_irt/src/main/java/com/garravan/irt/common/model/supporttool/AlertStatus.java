/*
 * Handling states of an alert, from new to handled.
 */
package com.garravan.irt.common.model.supporttool;

public enum AlertStatus {

    NEW,
    WAITING,
    IN_PROGRESS,
    HANDLED
}
