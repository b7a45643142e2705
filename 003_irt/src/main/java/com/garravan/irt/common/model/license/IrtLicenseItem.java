/*
 * License record for one object on one system, extending AbstractEntity; Lombok supplies getters,
 * setters and a toString that includes the parent's fields.
 */
package com.garravan.irt.common.model.license;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garravan.irt.common.model.AbstractEntity;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Object license held by an organization's license: one object of one system and its usages.
 */
@Getter
@Setter
@ToString(callSuper = true)
public class IrtLicenseItem extends AbstractEntity {

    private String licenseId;

    /**
     * Ignored by Jackson both ways, so JSON neither exposes nor sets the organization id.
     */
    @JsonIgnore
    private String organizationId;

    private String systemId;

    private String objectName;

    private String objectHash;

    private String objectType;

    private boolean testing;

    private boolean devOps;

    private boolean migration;

    private boolean active;

    // issuer's signature of the object licence
    @ToString.Exclude
    private String signature;
}
