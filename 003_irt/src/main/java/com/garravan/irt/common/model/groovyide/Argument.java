/*
 * Serializable value holder whose Lombok annotations generate accessors, equals, hashCode,
 * toString and both constructors; all three fields are strings, so the value travels as text.
 */
package com.garravan.irt.common.model.groovyide;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * An argument of a script function: its name and declared type, and the value a test passes.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class Argument implements Serializable {

    private String name;
    private String type;
    private String value;
}
