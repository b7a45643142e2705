/*
 * Time windows a message monitor filter looks back over, from a minute to a month.
 */
package com.garravan.irt.common.model.enumeration;

public enum MessageMonitorFilterPeriod {

    PAST_MINUTE,
    PAST_HOUR,
    PAST_24_HOURS,
    PAST_WEEK,
    PAST_MONTH
}
