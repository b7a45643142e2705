/*
 * Holds the transport configuration for one communication channel, adding adapter-specific
 * attribute parameters and module parameters to the name-mapping and object parameters it
 * inherits. The static collectors resolve parameter values for one target landscape item: the
 * inherited directory object properties come first, then adapter-specific attributes, then module
 * properties, and each group can be skipped by its metadata type. The map variant keys that same
 * list. buildCommunicationChannelID reads the resolved name-mapping values to assemble the
 * channel's party, component and channel IDs. The getters create both extra lists on first use, so
 * callers that go through them never see null.
 */
package com.garravan.irt.common.model.transport;

import com.garravan.integration.directory.dto.CommunicationChannelID;
import com.garravan.irt.common.model.enumeration.TransportConfigurationDataType;
import com.garravan.irt.common.model.enumeration.TransportConfigurationParameterMetadataType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class ProChannelTransportConfigurationData extends ProAbstractTransportConfigurationData {

    /**
     * Adapter-specific attribute values; read it through its getter, which replaces null with an
     * empty list.
     */
    private List<TransportConfigurationParameterData> adapterSpecificAttributeParameters;

    private List<TransportConfigurationParameterData> moduleParameters;

    /**
     * A new channel does not use scenario mapping; the flag is an inherited field.
     */
    public ProChannelTransportConfigurationData() {
        this.useScenarioMapping = false;
    }

    public static Map<String, TransportConfigurationParameterMetadataAndValue> collectChannelPropertiesAsMap(
        ProChannelTransportConfigurationData proChannelTransportConfigurationData,
        String targetLandscapeItemId,
        List<TransportConfigurationParameterMetadataType> parameterTypesToExclude
    ) {
        // Builds the list first with the same exclusions, then hands it over to be keyed by
        // parameter key.
        return TransportConfigurationParameterMetadataAndValue.buildParameterKeyToMetadataAndValueMap(
            collectChannelProperties(proChannelTransportConfigurationData, targetLandscapeItemId, parameterTypesToExclude)
        );
    }

    public static List<TransportConfigurationParameterMetadataAndValue> collectChannelProperties(
        ProChannelTransportConfigurationData proChannelTransportConfigurationData,
        String targetLandscapeItemId,
        List<TransportConfigurationParameterMetadataType> parameterTypesToExclude
    ) {
        // A null exclusion list means exclude nothing; swapping in an empty list keeps the
        // contains checks below from throwing.
        if (parameterTypesToExclude == null) {
            parameterTypesToExclude = new ArrayList<>();
        }

        // This list is extended in place below, so whatever the inherited collector returns must
        // accept addAll.
        List<TransportConfigurationParameterMetadataAndValue> channelProperties = collectDirectoryObjectProperties(
            proChannelTransportConfigurationData,
            targetLandscapeItemId,
            parameterTypesToExclude
        );

        // Each group is checked on its own: excluding only the module property type still adds the
        // adapter attributes but skips the module parameters.
        if (!parameterTypesToExclude.contains(TransportConfigurationParameterMetadataType.PRO_CHANNEL_ADAPTER_SPECIFIC_ATTRIBUTE_TRANSPORT_CONFIGURATION_PARAMETER_METADATA)) {
            // Uses the getter rather than the field, so a list that was never set adds nothing
            // instead of failing.
            channelProperties.addAll(
                TransportConfigurationParameterData.toMetadataAndValueListForSpecifiedLandscapeItem(
                    proChannelTransportConfigurationData.getAdapterSpecificAttributeParameters(),
                    targetLandscapeItemId
                )
            );
        }

        if (!parameterTypesToExclude.contains(TransportConfigurationParameterMetadataType.PRO_CHANNEL_MODULE_PROPERTY_TRANSPORT_CONFIGURATION_PARAMETER_METADATA)) {
            channelProperties.addAll(
                TransportConfigurationParameterData.toMetadataAndValueListForSpecifiedLandscapeItem(
                    proChannelTransportConfigurationData.getModuleParameters(),
                    targetLandscapeItemId
                )
            );
        }

        return channelProperties;
    }

    @Override
    public TransportConfigurationDataType getType() {
        return TransportConfigurationDataType.PRO_CHANNEL_TRANSPORT_CONFIGURATION_DATA;
    }

    @Override
    public List<TransportConfigurationParameterData> getAllParameters() {
        // Copies into a new list so that adding the channel-specific groups leaves the inherited
        // name-mapping list unchanged; the order is name mapping, object, adapter attributes,
        // module.
        List<TransportConfigurationParameterData> parameters = new ArrayList<>(getObjectNameMappingParameters());
        parameters.addAll(getObjectParameters());
        parameters.addAll(getAdapterSpecificAttributeParameters());
        parameters.addAll(getModuleParameters());
        return parameters;
    }

    /**
     * Replaces the Lombok getter and stores an empty list on first access, so items added through
     * the returned list stay on this object.
     */
    public List<TransportConfigurationParameterData> getAdapterSpecificAttributeParameters() {
        if (adapterSpecificAttributeParameters == null) {
            adapterSpecificAttributeParameters = new ArrayList<>();
        }
        return adapterSpecificAttributeParameters;
    }

    public List<TransportConfigurationParameterData> getModuleParameters() {
        if (moduleParameters == null) {
            moduleParameters = new ArrayList<>();
        }
        return moduleParameters;
    }

    public CommunicationChannelID buildCommunicationChannelID(String targetLandscapeItemId) {
        // Only values resolved for the target landscape item are considered.
        List<TransportConfigurationParameterMetadataAndValue> objectNameMappingParameters = TransportConfigurationParameterData.toMetadataAndValueListForSpecifiedLandscapeItem(
            getObjectNameMappingParameters(),
            targetLandscapeItemId
        );

        CommunicationChannelID mappedCommunicationChannelID = new CommunicationChannelID();
        for (TransportConfigurationParameterMetadataAndValue objectNameMappingParameterMetadataAndValue : objectNameMappingParameters) {
            TransportConfigurationParameterMetadata transportConfigurationParameterMetadata = objectNameMappingParameterMetadataAndValue.getTransportConfigurationParameterMetadata();
            // Name-mapping entries of any other metadata type are ignored.
            if (!TransportConfigurationParameterMetadataType.PRO_DIRECTORY_OBJECT_NAME_TRANSPORT_CONFIGURATION_PARAMETER_METADATA.equals(transportConfigurationParameterMetadata.getType())) {
                continue;
            }

            // Matches on the fixed names, so a parameter named "service" sets the component ID. If
            // the same name appears twice, the later value wins because each match calls the
            // setter again.
            if (transportConfigurationParameterMetadata.getParameterName().equals(ProDirectoryObjectNameTransportConfigurationParameterMetadata.getParameterNameForPartyParameter())) {
                mappedCommunicationChannelID.setPartyID(objectNameMappingParameterMetadataAndValue.getValue());
            } else if (transportConfigurationParameterMetadata.getParameterName().equals(ProDirectoryObjectNameTransportConfigurationParameterMetadata.getParameterNameForComponentParameter())) {
                mappedCommunicationChannelID.setComponentID(objectNameMappingParameterMetadataAndValue.getValue());
            } else if (transportConfigurationParameterMetadata.getParameterName().equals(ProDirectoryObjectNameTransportConfigurationParameterMetadata.getParameterNameForChannelParameter())) {
                mappedCommunicationChannelID.setChannelID(objectNameMappingParameterMetadataAndValue.getValue());
            }
        }
        // IDs with no matching parameter are left as the new object holds them.
        return mappedCommunicationChannelID;
    }
}
