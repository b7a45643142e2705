/*
 * Comparison operators that a threshold check can apply to a value.
 */
package com.garravan.irt.common.model.supporttool;

public enum ThresholdOperator {

    EQUAL,
    NOT_EQUAL,
    GREATER_THAN,
    GREATER_OR_EQUAL_THAN,
    LESS_THAN,
    LESS_OR_EQUAL_THAN
}
