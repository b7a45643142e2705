/*
 * Base for name-value message properties; Lombok supplies accessors, both constructors, toString,
 * and equals and hashCode over name and value.
 */
package com.garravan.irt.common.model;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * A named property of a message (header, exchange or step property).
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode
@NoArgsConstructor
@AllArgsConstructor
public abstract class AbstractMessageProperty implements Serializable {

    private String name;
    private String value;
}
