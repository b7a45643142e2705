/*
 * Reads the JVM's heap figures, logs them in megabytes and returns the same line.
 */
package com.garravan.irt.monitoring.jobs;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

/**
 * Logs the heap use of the JVM (route bean of MemoryStatisticsLoggingRouter).
 */
@Slf4j
@Component("memoryStatisticsLogger")
public class MemoryStatisticsLogger {

    private static final long MB = 1024L * 1024L;

    public String logMemoryInfo() {
        Runtime runtime = Runtime.getRuntime();
        long total = runtime.totalMemory();
        long free = runtime.freeMemory();
        // Used is total minus free, each divided down to whole megabytes: 512 MB total and 200 MB
        // free give 312 MB used.
        String info = String.format("Memory: used %d MB, free %d MB, total %d MB, max %d MB",
            (total - free) / MB, free / MB, total / MB, runtime.maxMemory() / MB);
        log.info(info);
        return info;
    }
}
