/*
 * Whether a monitor filter keeps every message or only the last per artifact.
 */
package com.garravan.irt.common.model.enumeration;

public enum MessageMonitorFilterStrategy {

    ALL_MESSAGES,
    LAST_MESSAGE_PER_ARTIFACT
}
