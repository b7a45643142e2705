/*
 * Value key made of a script name and a method name; the generated equals and hashCode compare
 * both fields, so it can serve as a map key.
 */
package com.garravan.irt.common.model;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
@EqualsAndHashCode
@ToString
public class GroovyTestMethodKey {

    private String scriptName;

    private String methodName;
}
