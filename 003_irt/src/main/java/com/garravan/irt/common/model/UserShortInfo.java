/*
 * Carries a user's id, name and email as a serializable value with Lombok-generated accessors,
 * equality and constructors.
 */
package com.garravan.irt.common.model;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class UserShortInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String email;
}
