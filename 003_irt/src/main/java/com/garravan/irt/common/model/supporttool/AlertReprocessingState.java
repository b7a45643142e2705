/*
 * Whether an alert's message can be, or has been, sent again.
 */
package com.garravan.irt.common.model.supporttool;

public enum AlertReprocessingState {

    NOT_APPLICABLE,
    CAN_BE_SENT_AGAIN,
    WAS_SENT_AGAIN
}
