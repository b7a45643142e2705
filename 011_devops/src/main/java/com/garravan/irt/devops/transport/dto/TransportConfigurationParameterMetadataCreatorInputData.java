/*
 * Bundles a parameter name, a metadata type and, only for channel module properties, a parameter
 * group id as input for creating transport configuration parameter metadata. The static factories
 * fix the type for each source kind, so callers pass only the name. Each factory returns a fresh
 * mutable instance built through the two-argument constructor.
 */
package com.garravan.irt.devops.transport.dto;

import com.garravan.irt.common.model.enumeration.TransportConfigurationParameterMetadataType;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
public class TransportConfigurationParameterMetadataCreatorInputData {

    private String parameterName;
    private TransportConfigurationParameterMetadataType transportConfigurationParameterMetadataType;
    /**
     * Stays null unless it is set through createForProChannelModuleProperty or the setter; no
     * other factory assigns it.
     */
    private String parameterGroupId;

    /**
     * Leaves parameterGroupId unset, while the Lombok no-argument constructor leaves all three
     * fields null.
     */
    public TransportConfigurationParameterMetadataCreatorInputData(
        String parameterName,
        TransportConfigurationParameterMetadataType transportConfigurationParameterMetadataType
    ) {
        this.parameterName = parameterName;
        this.transportConfigurationParameterMetadataType = transportConfigurationParameterMetadataType;
    }

    /**
     * Pairs the name with the CPI_IFLOW type and leaves the group id null.
     */
    public static TransportConfigurationParameterMetadataCreatorInputData createForCpiIFlow(
        String parameterName
    ) {
        return new TransportConfigurationParameterMetadataCreatorInputData(
            parameterName,
            TransportConfigurationParameterMetadataType.CPI_IFLOW_TRANSPORT_CONFIGURATION_PARAMETER_METADATA
        );
    }

    /**
     * Pairs the name with the PRO channel adapter-specific attribute type and leaves the group id
     * null.
     */
    public static TransportConfigurationParameterMetadataCreatorInputData createForProChannelAdapterSpecificAttr(
        String parameterName
    ) {
        return new TransportConfigurationParameterMetadataCreatorInputData(
            parameterName,
            TransportConfigurationParameterMetadataType.PRO_CHANNEL_ADAPTER_SPECIFIC_ATTRIBUTE_TRANSPORT_CONFIGURATION_PARAMETER_METADATA
        );
    }

    /**
     * This is the only factory that takes a group id. It builds the instance first and then sets
     * the group through the setter, so passing a null group gives the same result as the other
     * factories.
     */
    public static TransportConfigurationParameterMetadataCreatorInputData createForProChannelModuleProperty(
        String parameterName,
        String parameterGroupId
    ) {
        TransportConfigurationParameterMetadataCreatorInputData transportConfigurationParameterMetadataCreatorInputData = new TransportConfigurationParameterMetadataCreatorInputData(
            parameterName,
            TransportConfigurationParameterMetadataType.PRO_CHANNEL_MODULE_PROPERTY_TRANSPORT_CONFIGURATION_PARAMETER_METADATA
        );
        transportConfigurationParameterMetadataCreatorInputData.setParameterGroupId(parameterGroupId);
        return transportConfigurationParameterMetadataCreatorInputData;
    }

    /**
     * Directory object name and directory object property parameters differ only in the type
     * constant chosen here and in the next factory.
     */
    public static TransportConfigurationParameterMetadataCreatorInputData createForProDirectoryObjectName(
        String parameterName
    ) {
        return new TransportConfigurationParameterMetadataCreatorInputData(
            parameterName,
            TransportConfigurationParameterMetadataType.PRO_DIRECTORY_OBJECT_NAME_TRANSPORT_CONFIGURATION_PARAMETER_METADATA
        );
    }

    public static TransportConfigurationParameterMetadataCreatorInputData createForProDirectoryObjectProperty(
        String parameterName
    ) {
        return new TransportConfigurationParameterMetadataCreatorInputData(
            parameterName,
            TransportConfigurationParameterMetadataType.PRO_DIRECTORY_OBJECT_PROPERTY_TRANSPORT_CONFIGURATION_PARAMETER_METADATA
        );
    }

    /**
     * Holding the instance in a local before returning it changes nothing; like the other
     * one-argument factories, this leaves the group id null.
     */
    public static TransportConfigurationParameterMetadataCreatorInputData createForKeyValueMap(
        String parameterName
    ) {
        TransportConfigurationParameterMetadataCreatorInputData transportConfigurationParameterMetadataCreatorInputData = new TransportConfigurationParameterMetadataCreatorInputData(
            parameterName,
            TransportConfigurationParameterMetadataType.KEY_VALUE_MAP_TRANSPORT_CONFIGURATION_PARAMETER_METADATA
        );
        return transportConfigurationParameterMetadataCreatorInputData;
    }

    /**
     * Pairs the name with the API proxy type and leaves the group id null.
     */
    public static TransportConfigurationParameterMetadataCreatorInputData createForApiProxy(
        String parameterName
    ) {
        TransportConfigurationParameterMetadataCreatorInputData transportConfigurationParameterMetadataCreatorInputData = new TransportConfigurationParameterMetadataCreatorInputData(
            parameterName,
            TransportConfigurationParameterMetadataType.API_PROXY_TRANSPORT_CONFIGURATION_PARAMETER_METADATA
        );
        return transportConfigurationParameterMetadataCreatorInputData;
    }

}
