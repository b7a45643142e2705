/*
 * Fixes a Commons Lang mutable triple to three Strings, keeping the inherited accessors and
 * equality.
 */
package com.garravan.irt.common.model.projection;

import lombok.ToString;

import org.apache.commons.lang3.tuple.MutableTriple;

@ToString(callSuper = true)
public class TripleOfStrings extends MutableTriple<String, String, String> {

    /**
     * Leaves all three elements null until they are set.
     */
    public TripleOfStrings() {
    }

    public TripleOfStrings(String left, String middle, String right) {
        super(left, middle, right);
    }
}
