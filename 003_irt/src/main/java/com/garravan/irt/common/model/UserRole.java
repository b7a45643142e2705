/*
 * Holds a user role as an id and a name, with Lombok generating accessors, equality and
 * constructors for both fields.
 */
package com.garravan.irt.common.model;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A stored user role; users refer to roles by name.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class UserRole implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
}
