/*
 * Organization entity with a name, an activeUntil date and the type of external system it uses.
 */
package com.garravan.irt.common.model;

import com.garravan.irt.common.model.enumeration.OrganizationExternalSystemType;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
public class Organization extends AbstractEntity {

    private String name;
    private Date activeUntil;
    private OrganizationExternalSystemType externalSystemType;
}
