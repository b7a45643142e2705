/*
 * Kinds of checks the analyzer runs: naming convention, configuration, dependency.
 */
package com.garravan.irt.common.model.integrationobjectanalyzer;

public enum ValidationType {

    NAMING_CONVENTION,
    CONFIGURATION,
    DEPENDENCY
}
