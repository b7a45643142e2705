/*
 * Report detail levels: short or detailed.
 */
package com.garravan.irt.common.model.enumeration;

public enum TestingReportType {

    SHORT,
    DETAILED
}
