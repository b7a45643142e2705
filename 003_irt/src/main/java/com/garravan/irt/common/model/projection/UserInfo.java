/*
 * Serializable Lombok projection of a user; the fixed serialVersionUID keeps earlier serialized
 * forms readable while the fields stay compatible.
 */
package com.garravan.irt.common.model.projection;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Id, name and email of a user, e.g. a reviewer of a landscape item.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class UserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String email;
}
