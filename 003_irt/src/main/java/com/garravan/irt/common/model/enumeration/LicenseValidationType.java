/*
 * License features a validation can check: DevOps or migration.
 */
package com.garravan.irt.common.model.enumeration;

public enum LicenseValidationType {

    DEV_OPS,
    MIGRATION
}
