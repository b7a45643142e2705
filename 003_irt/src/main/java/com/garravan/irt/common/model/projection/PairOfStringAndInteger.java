/*
 * Fixes a Commons Lang mutable pair to a String and an Integer, keeping the inherited accessors
 * and equality.
 */
package com.garravan.irt.common.model.projection;

import lombok.ToString;

import org.apache.commons.lang3.tuple.MutablePair;

@ToString(callSuper = true)
public class PairOfStringAndInteger extends MutablePair<String, Integer> {

    /**
     * Leaves both elements null until they are set.
     */
    public PairOfStringAndInteger() {
    }

    public PairOfStringAndInteger(String left, Integer right) {
        super(left, right);
    }
}
