/*
 * Serializable Lombok data holder with two string fields and both generated constructors; the
 * all-args order is result, then errorMessage.
 */
package com.garravan.irt.common.model.groovyide;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Outcome of running a script function: the returned value as text, or the error it raised.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ScriptTestCaseRunResult implements Serializable {

    private String result;
    private String errorMessage;
}
