/*
 * The ways a transport item's versions can be compared and shown.
 */
package com.garravan.irt.devops.transport.diff;

public enum ComparisonMode {
    PAYLOAD_DIFF,
    SIMPLIFIED_PAYLOAD_DIFF,
    IFLOW_CONFIGURATION_DIFF,
    BPMN_VIEWER_DIFF,
    BUNDLE_DIFF,
    MESSAGE_MAPPING_DIFF
}
