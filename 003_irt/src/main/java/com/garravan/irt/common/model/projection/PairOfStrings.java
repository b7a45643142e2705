/*
 * Fixes a Commons Lang mutable pair to two Strings, keeping the inherited accessors, equality and
 * hashing.
 */
package com.garravan.irt.common.model.projection;

import lombok.ToString;

import org.apache.commons.lang3.tuple.MutablePair;

@ToString(callSuper = true)
public class PairOfStrings extends MutablePair<String, String> {

    public PairOfStrings() {
    }

    public PairOfStrings(String left, String right) {
        super(left, right);
    }
}
