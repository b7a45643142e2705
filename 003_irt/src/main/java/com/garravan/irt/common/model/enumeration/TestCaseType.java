/*
 * Test case kinds: regression or migration.
 */
package com.garravan.irt.common.model.enumeration;

public enum TestCaseType {

    REGRESSION,
    MIGRATION
}
