/*
 * Recurrence intervals, hourly through yearly; a separate type from java.util.concurrent.TimeUnit.
 */
package com.garravan.irt.common.model.enumeration;

public enum TimeUnit {

    HOURLY,
    DAILY,
    WEEKLY,
    MONTHLY,
    YEARLY
}
