/*
 * Serializable value that identifies one unlicensed object by system, name, hash and type.
 */
package com.garravan.irt.common.dto.license;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * An object of a system that has no active object licence for the checked usage.
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@ToString
@EqualsAndHashCode
public class MissingObjectLicenseItem implements Serializable {

    /**
     * Equality and hash code cover all four fields, so items that match on every field collapse to
     * one entry in a set.
     */
    private String systemId;
    private String objectName;
    private String objectHash;
    private String objectType;
}
