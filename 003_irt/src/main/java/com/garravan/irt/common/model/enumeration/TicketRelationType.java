/*
 * Links between tickets: relates to, blocks, duplicates.
 */
package com.garravan.irt.common.model.enumeration;

public enum TicketRelationType {

    RELATES_TO,
    BLOCKS,
    DUPLICATES
}
