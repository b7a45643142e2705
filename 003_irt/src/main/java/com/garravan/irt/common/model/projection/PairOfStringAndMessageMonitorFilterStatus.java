/*
 * Fixes a Commons Lang mutable pair to a String and a message monitor filter status; both sides
 * stay settable after construction.
 */
package com.garravan.irt.common.model.projection;

import com.garravan.irt.common.model.enumeration.MessageMonitorFilterStatus;

import lombok.ToString;

import org.apache.commons.lang3.tuple.MutablePair;

@ToString(callSuper = true)
public class PairOfStringAndMessageMonitorFilterStatus extends MutablePair<String, MessageMonitorFilterStatus> {

    /**
     * Leaves both elements null, so callers fill them through setLeft and setRight.
     */
    public PairOfStringAndMessageMonitorFilterStatus() {
    }

    public PairOfStringAndMessageMonitorFilterStatus(String left, MessageMonitorFilterStatus right) {
        super(left, right);
    }
}
