/*
 * Ways to reduce a series of values to one value for a threshold.
 */
package com.garravan.irt.common.model.supporttool;

public enum ThresholdStrategy {

    LAST_VALUE,
    AVERAGE_VALUE,
    MAX_VALUE,
    MIN_VALUE
}
