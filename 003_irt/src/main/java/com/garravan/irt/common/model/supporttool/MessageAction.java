/*
 * Action to take on a message: leave it alone, or reprocess it.
 */
package com.garravan.irt.common.model.supporttool;

public enum MessageAction {

    NOTHING,
    REPROCESS
}
