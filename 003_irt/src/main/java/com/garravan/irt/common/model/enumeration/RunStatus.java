/*
 * States of a run, from created through sent to received, not received or failed.
 */
package com.garravan.irt.common.model.enumeration;

public enum RunStatus {

    CREATED,
    SENT,
    SENT_WITH_ERROR,
    RECEIVED,
    NOT_RECEIVED,
    MESSAGE_FAILED
}
