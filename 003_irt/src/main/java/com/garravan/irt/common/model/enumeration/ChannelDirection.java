/*
 * Whether a channel is the sending or the receiving side.
 */
package com.garravan.irt.common.model.enumeration;

public enum ChannelDirection {

    SENDER,
    RECEIVER
}
