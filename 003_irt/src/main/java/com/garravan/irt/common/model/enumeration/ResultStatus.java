/*
 * Outcome of a run: success, warning, failure, or not yet finished.
 */
package com.garravan.irt.common.model.enumeration;

public enum ResultStatus {

    SUCCESS,
    WARNING,
    FAILED,
    UNFINISHED
}
