/*
 * Exposes one flag computed from a JVM system property when the class is initialized, so changing
 * the property later has no effect.
 */
package com.garravan.irt.util;

/**
 * Defaults of PI/PO transports that the environment may change through system properties.
 */
public final class ProTransportsEnvironmentConfig {

    /**
     * This is the property name. Its value is parsed with Boolean.parseBoolean, so any text other
     * than "true" in any letter case, for example "yes", turns the default off.
     */
    public static final String USE_SCENARIO_MAPPING_BY_DEFAULT_PROPERTY = "irt.pro-transports.use-scenario-mapping-by-default";

    // Read once at class load; true unless the property says otherwise.
    public static final boolean USE_SCENARIO_MAPPING_BY_DEFAULT =
        Boolean.parseBoolean(System.getProperty(USE_SCENARIO_MAPPING_BY_DEFAULT_PROPERTY, "true"));

    private ProTransportsEnvironmentConfig() {
    }
}
