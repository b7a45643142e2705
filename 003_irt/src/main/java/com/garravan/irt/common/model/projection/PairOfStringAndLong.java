/*
 * Fixes a Commons Lang mutable pair to a String and a Long, keeping the inherited accessors and
 * equality.
 */
package com.garravan.irt.common.model.projection;

import lombok.ToString;

import org.apache.commons.lang3.tuple.MutablePair;

@ToString(callSuper = true)
public class PairOfStringAndLong extends MutablePair<String, Long> {

    public PairOfStringAndLong() {
    }

    public PairOfStringAndLong(String left, Long right) {
        super(left, right);
    }
}
