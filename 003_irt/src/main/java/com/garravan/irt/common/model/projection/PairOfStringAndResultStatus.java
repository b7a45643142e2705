/*
 * Fixes a Commons Lang mutable pair to a String and a result status, keeping inherited equality,
 * hashing and accessors.
 */
package com.garravan.irt.common.model.projection;

import com.garravan.irt.common.model.enumeration.ResultStatus;

import lombok.ToString;

import org.apache.commons.lang3.tuple.MutablePair;

@ToString(callSuper = true)
public class PairOfStringAndResultStatus extends MutablePair<String, ResultStatus> {

    /**
     * Leaves both elements null until they are set.
     */
    public PairOfStringAndResultStatus() {
    }

    public PairOfStringAndResultStatus(String left, ResultStatus right) {
        super(left, right);
    }
}
