/*
 * Lists the integration platforms and maps integration object types to the platform that holds
 * them. It also gives a fixed platform list for each feature area. The lists are built anew on
 * each call with Arrays.asList, so they are fixed-size and cannot be added to or removed from.
 */
package com.garravan.irt.common.model.enumeration;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public enum Platform {
    CPI, PRO, API_MANAGEMENT, API_HUB;

    /**
     * Case-insensitive substring match on the constant name, returned in declaration order. For
     * example "pi" gives CPI, API_MANAGEMENT and API_HUB, and an empty string gives all four. A
     * null argument throws NullPointerException.
     */
    public static List<Platform> filterPlatformsByPartialName(String partOfPlatform) {
        return Arrays.stream(Platform.values())
            .filter(platform -> platform.name().toLowerCase().contains(partOfPlatform.toLowerCase()))
            .collect(Collectors.toList());
    }

    public static Platform identifyPlatformByObjectType(IntegrationObjectType integrationObjectType) {
        switch (integrationObjectType) {
            case ICO:
            case SENDER_AGREEMENT:
            case RECEIVER_AGREEMENT:
            case RECEIVER_DETERMINATION:
                return PRO;
            case IFLOW:
            case CHAIN:
            case EVENT_MESH:
            case B2B_SCENARIO:
                return CPI;
            case API_PROXY:
                return API_MANAGEMENT;
        }
        // Reached by any object type that has no case above. A null type throws
        // NullPointerException at the switch instead.
        throw new IncompatibleClassChangeError();
    }

    /**
     * PRO is the platform these methods treat as PI.
     */
    public boolean isPi() {
        return this == PRO;
    }

    public boolean isCpi() {
        return this == CPI;
    }

    public boolean isApiMgmt() {
        return this == API_MANAGEMENT;
    }

    public boolean isApiHub() {
        return this == API_HUB;
    }

    public static List<Platform> getAvailablePlatformsForCreatingAndTestingIntegrationObjects() {
        return Arrays.asList(PRO, CPI, API_MANAGEMENT);
    }

    public static List<Platform> getAvailablePlatformsForTicketProcessing() {
        return Arrays.asList(PRO, CPI, API_MANAGEMENT);
    }

    public static List<Platform> getAvailablePlatformsForWsPolling() {
        return Arrays.asList(PRO, CPI);
    }

    public static List<Platform> getAvailablePlatformsForMonitoredMessagesPolling() {
        return Arrays.asList(PRO, CPI);
    }

    /**
     * This is the only list here that includes API_HUB.
     */
    public static List<Platform> getAvailablePlatformsForCttSynchronization() {
        return Arrays.asList(PRO, CPI, API_MANAGEMENT, API_HUB);
    }

    public static List<Platform> getAvailablePlatformsForLandscape() {
        return Arrays.asList(PRO, CPI, API_MANAGEMENT);
    }

    public static List<Platform> getAvailablePlatformsForSupportTool() {
        return Arrays.asList(PRO, CPI, API_MANAGEMENT);
    }
}
