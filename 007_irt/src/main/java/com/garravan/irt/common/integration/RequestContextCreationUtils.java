/*
 * Builds the wrapper key for URL-preserving requests: agent id, optional runtime location, then a
 * fixed suffix.
 */
package com.garravan.irt.common.integration;

import org.apache.commons.lang3.StringUtils;

public class RequestContextCreationUtils {

    private static final String INTEGRATION_SUITE_URL_KEY_POSTFIX = "_INTEGRATION_SUITE_URL_KEY_POSTFIX";

    public static String buildKeyForWebApiRequestsWithIntegrationSuiteUrl(String agentId, String runtimeLocationId) {
        // Blank runtime location omits that part, e.g. "a1" gives
        // "a1_INTEGRATION_SUITE_URL_KEY_POSTFIX".
        if (StringUtils.isNotBlank(runtimeLocationId)) {
            return String.format("%s_%s%s", agentId, runtimeLocationId, INTEGRATION_SUITE_URL_KEY_POSTFIX);
        }

        return agentId + INTEGRATION_SUITE_URL_KEY_POSTFIX;
    }
}
