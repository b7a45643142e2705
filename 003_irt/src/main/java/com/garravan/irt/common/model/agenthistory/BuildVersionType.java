/*
 * Lists the build-number kinds, each holding a fixed readable label that Lombok exposes through
 * getDescription(); the label is set once by the constructor and cannot change.
 */
package com.garravan.irt.common.model.agenthistory;

import lombok.Getter;

/**
 * Kinds of build versions tracked per agent; the description labels them in notifications.
 */
@Getter
public enum BuildVersionType {

    GLOBAL_BUILD_NUMBER("Global build number"),
    CLOUD_INTEGRATION_BUILD_NUMBER("Cloud Integration build number"),
    CLOUD_INTEGRATION_RUNTIME_BUILD_NUMBER("Cloud Integration runtime build number"),
    INTEGRATION_ADVISOR_BUILD_NUMBER("Integration Advisor build number"),
    API_MANAGEMENT_BUILD_NUMBER("API Management build number");

    private final String description;

    BuildVersionType(String description) {
        this.description = description;
    }
}
