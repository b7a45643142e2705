/*
 * Enumerates the two license model versions that a license can follow.
 */
package com.garravan.irt.license;

public enum LicenseModelVersion {

    V1,
    V2
}
