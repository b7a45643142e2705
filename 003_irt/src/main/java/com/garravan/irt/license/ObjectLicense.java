/*
 * A serializable bean describing one licensed object and the usages it may serve. It carries a
 * signature, and Lombok generates its accessors and both its no-argument and all-arguments
 * constructors.
 */
package com.garravan.irt.license;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Signed license of one object of a system, for the usages given by the flags.
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class ObjectLicense implements Serializable {

    private String systemId;

    private String objectHash;

    private String objectType;

    private boolean testing;

    private boolean devOps;

    private boolean migration;

    /**
     * This field is left out of the Lombok toString, so logging a license does not print the
     * signature.
     */
    @ToString.Exclude
    private String signature;
}
