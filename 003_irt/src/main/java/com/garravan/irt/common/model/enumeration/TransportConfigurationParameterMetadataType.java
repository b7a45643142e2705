/*
 * Lists the kinds of transport configuration parameter metadata across CPI iflows, PRO channels
 * and directory objects, API proxies and key value maps. Each kind has a display title and a flag
 * saying whether its value can be inherited from the target. fromTitle maps a title back to its
 * kind.
 */
package com.garravan.irt.common.model.enumeration;

import java.util.Arrays;

import lombok.Getter;

@Getter
public enum TransportConfigurationParameterMetadataType {

    CPI_IFLOW_TRANSPORT_CONFIGURATION_PARAMETER_METADATA("IFlow parameter", true),

    PRO_CHANNEL_ADAPTER_SPECIFIC_ATTRIBUTE_TRANSPORT_CONFIGURATION_PARAMETER_METADATA("Channel adapter parameter", true),
    PRO_CHANNEL_MODULE_PROPERTY_TRANSPORT_CONFIGURATION_PARAMETER_METADATA("Channel module parameter", true),
    PRO_DIRECTORY_OBJECT_NAME_TRANSPORT_CONFIGURATION_PARAMETER_METADATA("Directory object name parameter", false),
    PRO_DIRECTORY_OBJECT_PROPERTY_TRANSPORT_CONFIGURATION_PARAMETER_METADATA("Directory object parameter", true),

    API_PROXY_TRANSPORT_CONFIGURATION_PARAMETER_METADATA("Api Proxy parameter", false),

    KEY_VALUE_MAP_TRANSPORT_CONFIGURATION_PARAMETER_METADATA("Key Value Map parameter", true);

    private final String title;
    /**
     * False only for the PRO directory object name and API proxy kinds. All other kinds are
     * inheritable.
     */
    private final boolean inheritableFromTarget;

    TransportConfigurationParameterMetadataType(String title, boolean inheritableFromTarget) {
        this.title = title;
        this.inheritableFromTarget = inheritableFromTarget;
    }

    /**
     * The match is exact and case-sensitive, and no two titles are equal, so findFirst can match
     * at most one kind. An unknown or null title throws IllegalArgumentException.
     */
    public static TransportConfigurationParameterMetadataType fromTitle(String title) {
        return Arrays.stream(TransportConfigurationParameterMetadataType.values())
                .filter(parameterMetadata -> parameterMetadata.getTitle().equals(title))
                .findFirst().orElseThrow(() -> new IllegalArgumentException(
                        String.format("Transport configuration parameter metadata type with title '%s' doesn't exist!", title)));
    }
}
