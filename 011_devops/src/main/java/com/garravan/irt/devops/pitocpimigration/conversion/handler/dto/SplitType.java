/*
 * Three router split modes; NONE is the one without any multicast.
 */
package com.garravan.irt.devops.pitocpimigration.conversion.handler.dto;

/**
 * How a router hands a message to several receivers.
 */
public enum SplitType {
    NONE,
    SEQUENTIAL_MULTICAST,
    PARALLEL_MULTICAST
}
