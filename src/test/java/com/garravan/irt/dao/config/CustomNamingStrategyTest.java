/*
 * Checks that CustomNamingStrategy.translate returns fixed replacements for certain property names
 * and turns every other camel-case name into snake case.
 */
package com.garravan.irt.dao.config;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;

class CustomNamingStrategyTest {

    private final CustomNamingStrategy strategy = new CustomNamingStrategy();

    @Test
    void overridesWinAndOtherNamesBecomeSnakeCase() {
        assertThat(strategy.translate("password")).isEqualTo("passwd");
        assertThat(strategy.translate("binary")).isEqualTo("binary_landscape");
        // With no override, each capital becomes an underscore plus its lower-case letter:
        // organizationId gives organization_id.
        assertThat(strategy.translate("organizationId")).isEqualTo("organization_id");
    }
}
