/*
 * Which side of a message exchange is processing: sender or receiver.
 */
package com.garravan.irt.common.model.enumeration;

public enum ProcessingSide {

    SENDER,
    RECEIVER
}
