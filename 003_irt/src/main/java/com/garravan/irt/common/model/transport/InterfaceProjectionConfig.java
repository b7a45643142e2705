/*
 * Holds one interface projection's name, condition and mapping, plus ignored and excluded flags,
 * and can be built with Lombok's builder or its constructors.
 */
package com.garravan.irt.common.model.transport;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@Builder
@EqualsAndHashCode(onlyExplicitlyIncluded = true)
@AllArgsConstructor
@NoArgsConstructor
public class InterfaceProjectionConfig implements Serializable {

    /**
     * Equality and hash use only name, condition and mapping. Two configs that differ only in
     * their flags are therefore equal and collapse to one entry in a set.
     */
    @EqualsAndHashCode.Include
    private String name;

    @EqualsAndHashCode.Include
    private String condition;

    @EqualsAndHashCode.Include
    private String mapping;

    private boolean ignored;

    private boolean excluded;
}
