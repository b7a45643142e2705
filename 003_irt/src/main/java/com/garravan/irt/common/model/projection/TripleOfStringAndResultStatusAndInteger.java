/*
 * Fixes a Commons Lang mutable triple to a String, a result status and an Integer, keeping the
 * inherited accessors and equality.
 */
package com.garravan.irt.common.model.projection;

import com.garravan.irt.common.model.enumeration.ResultStatus;

import lombok.ToString;

import org.apache.commons.lang3.tuple.MutableTriple;

@ToString(callSuper = true)
public class TripleOfStringAndResultStatusAndInteger extends MutableTriple<String, ResultStatus, Integer> {


    /**
     * Leaves all three elements null until they are set.
     */
    public TripleOfStringAndResultStatusAndInteger() {
    }

    public TripleOfStringAndResultStatusAndInteger(String left, ResultStatus middle, Integer right) {
        super(left, middle, right);
    }
}
