/*
 * Units a metric value is expressed in: count, milliseconds, percent or bytes.
 */
package com.garravan.irt.common.model.enumeration;

public enum MetricUnit {

    COUNT,
    MILLISECONDS,
    PERCENT,
    BYTES
}
