/*
 * A name and value pair given by the user, both handed to the superclass constructor; the no-args
 * constructor leaves both unset.
 */
package com.garravan.irt.common.model;

import java.io.Serializable;

import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * A property given by the user to be sent with a test message.
 */
@ToString(callSuper = true)
@NoArgsConstructor
public class DynamicProperty extends AbstractMessageProperty implements Serializable {

    private static final long serialVersionUID = 1L;

    public DynamicProperty(String name, String value) {
        super(name, value);
    }
}
