/*
 * Metrics that can be collected: message counts, processing time and resource usage.
 */
package com.garravan.irt.common.model.enumeration;

public enum MetricType {

    MESSAGES_COUNT,
    FAILED_MESSAGES_COUNT,
    AVERAGE_PROCESSING_TIME,
    CPU_USAGE,
    MEMORY_USAGE,
    DISK_USAGE
}
