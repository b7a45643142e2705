/*
 * Abstract base for transport configuration data that holds a denial flag, a scenario mapping
 * switch and two parameter lists, one for object name mappings and one for object properties. The
 * list getters create empty lists on first access, so the static helpers that read through them
 * never see null. One helper turns the name-mapping list into a map keyed by parameter name.
 * Another gathers both lists' values for one target landscape item, optionally skipping either
 * list by metadata type, and a third keys that result by parameter key.
 */
package com.garravan.irt.common.model.transport;

import com.garravan.irt.common.model.enumeration.TransportConfigurationParameterMetadataType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import static com.garravan.irt.common.model.enumeration.TransportConfigurationParameterMetadataType.PRO_DIRECTORY_OBJECT_NAME_TRANSPORT_CONFIGURATION_PARAMETER_METADATA;
import static com.garravan.irt.common.model.enumeration.TransportConfigurationParameterMetadataType.PRO_DIRECTORY_OBJECT_PROPERTY_TRANSPORT_CONFIGURATION_PARAMETER_METADATA;
import static com.garravan.irt.common.model.transport.TransportConfigurationParameterData.toMetadataAndValueListForSpecifiedLandscapeItem;
import static com.garravan.irt.common.model.transport.TransportConfigurationParameterMetadataAndValue.buildParameterKeyToMetadataAndValueMap;
import static com.garravan.irt.util.ProTransportsEnvironmentConfig.USE_SCENARIO_MAPPING_BY_DEFAULT;

@Getter
@Setter
@EqualsAndHashCode
@ToString
@NoArgsConstructor
public abstract class ProAbstractTransportConfigurationData implements TransportConfigurationData, Serializable {

    protected boolean transportDenied;

    /**
     * Starts from the environment-wide default rather than false, so a new instance follows that
     * configuration until it is set explicitly.
     */
    protected boolean useScenarioMapping = USE_SCENARIO_MAPPING_BY_DEFAULT;

    protected List<TransportConfigurationParameterData> objectNameMappingParameters;

    protected List<TransportConfigurationParameterData> objectParameters;

    /**
     * Indexes name-mapping parameters by the parameter name taken from their metadata. Every
     * entry's metadata must be the directory object name type, or the cast throws
     * ClassCastException, and a null list throws on iteration. When two entries share a name, the
     * later one replaces the earlier one in the map.
     */
    public static Map<String, TransportConfigurationParameterData> buildObjectNameMappingParametersMap(List<TransportConfigurationParameterData> objectNameMappingParameters) {
        Map<String, TransportConfigurationParameterData> parameterNameToTransportConfigurationParameterDataMap = new HashMap<>();
        for (TransportConfigurationParameterData transportConfigurationParameterData : objectNameMappingParameters) {
            ProDirectoryObjectNameTransportConfigurationParameterMetadata transportConfigurationParameterMetadata =
                (ProDirectoryObjectNameTransportConfigurationParameterMetadata) transportConfigurationParameterData
                    .getTransportConfigurationParameterMetadata();

            parameterNameToTransportConfigurationParameterDataMap.put(
                transportConfigurationParameterMetadata.getParameterName(),
                transportConfigurationParameterData
            );
        }
        return parameterNameToTransportConfigurationParameterDataMap;
    }

    /**
     * Makes the same selection as collectDirectoryObjectProperties, then keys each entry by its
     * parameter key through buildParameterKeyToMetadataAndValueMap.
     */
    public static Map<String, TransportConfigurationParameterMetadataAndValue> collectDirectoryObjectPropertiesAsMap(
        ProAbstractTransportConfigurationData proTransportConfigurationData,
        String targetLandscapeItemId,
        List<TransportConfigurationParameterMetadataType> parameterTypesToExclude
    ) {
        return buildParameterKeyToMetadataAndValueMap(
            collectDirectoryObjectProperties(
                proTransportConfigurationData, targetLandscapeItemId, parameterTypesToExclude
            )
        );
    }

    public static List<TransportConfigurationParameterMetadataAndValue> collectDirectoryObjectProperties(
        ProAbstractTransportConfigurationData proTransportConfigurationData,
        String targetLandscapeItemId,
        List<TransportConfigurationParameterMetadataType> parameterTypesToExclude
    ) {
        // A null exclusion list means nothing is excluded, so both lists contribute.
        if (parameterTypesToExclude == null) {
            parameterTypesToExclude = new ArrayList<>();
        }
        List<TransportConfigurationParameterMetadataAndValue> channelProperties = new ArrayList<>();
        // Name-mapping values go in first and object property values after them, so the result
        // keeps that order. Excluding both types gives an empty list, and excluding only the
        // object property type returns just the name-mapping values for the target item.
        if (!parameterTypesToExclude.contains(PRO_DIRECTORY_OBJECT_NAME_TRANSPORT_CONFIGURATION_PARAMETER_METADATA)) {
            channelProperties.addAll(toMetadataAndValueListForSpecifiedLandscapeItem(
                proTransportConfigurationData.getObjectNameMappingParameters(),
                targetLandscapeItemId
            ));
        }
        if (!parameterTypesToExclude.contains(PRO_DIRECTORY_OBJECT_PROPERTY_TRANSPORT_CONFIGURATION_PARAMETER_METADATA)) {
            channelProperties.addAll(toMetadataAndValueListForSpecifiedLandscapeItem(
                proTransportConfigurationData.getObjectParameters(),
                targetLandscapeItemId
            ));
        }
        return channelProperties;
    }

    /**
     * Goes through the lazy getter, so an instance with no name-mapping list yields an empty map
     * instead of failing.
     */
    public Map<String, TransportConfigurationParameterData> buildObjectNameMappingParametersMap() {
        return buildObjectNameMappingParametersMap(getObjectNameMappingParameters());
    }

    /**
     * Stores the new empty list in the field, so items a caller adds to the returned list stay on
     * this object; Lombok generates no getter here because one is written.
     */
    public List<TransportConfigurationParameterData> getObjectNameMappingParameters() {
        if (objectNameMappingParameters == null) {
            objectNameMappingParameters = new ArrayList<>();
        }
        return objectNameMappingParameters;
    }

    /**
     * Uses the same lazy creation as the name-mapping getter, so collectDirectoryObjectProperties
     * can pass the result on without a null check.
     */
    public List<TransportConfigurationParameterData> getObjectParameters() {
        if (objectParameters == null) {
            objectParameters = new ArrayList<>();
        }
        return objectParameters;
    }


}
