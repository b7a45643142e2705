/*
 * Holds one transport configuration parameter's metadata together with its values keyed by
 * landscape item id. Static helpers index a list of these by parameter key, or flatten it into
 * metadata/value pairs for a single landscape item. The open-format value map is left out of JSON
 * by @JsonIgnore, and toString drops the value map whenever the metadata reports credentials.
 */
package com.garravan.irt.common.model.transport;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garravan.irt.common.model.enumeration.TransportConfigurationParameterMetadataType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Data;

@Data
public class TransportConfigurationParameterData implements Serializable {

    private TransportConfigurationParameterMetadata transportConfigurationParameterMetadata;
    /**
     * Keyed by landscape item id; a lookup for an id with no entry yields null, which the
     * flattening helper treats as "no value".
     */
    private Map<String, String> landscapeItemIdToValue;
    @JsonIgnore
    private Map<String, String> landscapeItemIdToEncryptedValueInOpenFormat;

    /**
     * Keys each entry by its metadata's parameter key; with duplicate keys the later list entry
     * overwrites the earlier, an empty list gives an empty map, and every entry must have non-null
     * metadata.
     */
    public static Map<String, TransportConfigurationParameterData> buildMapFromList(List<TransportConfigurationParameterData> transportConfigurationParameterDataList) {
        Map<String, TransportConfigurationParameterData> transportConfigurationParameterDataMap = new HashMap<>();

        for (TransportConfigurationParameterData transportConfigurationParameterData : transportConfigurationParameterDataList) {
            transportConfigurationParameterDataMap.put(
                transportConfigurationParameterData.getTransportConfigurationParameterMetadata().getParameterKey(),
                transportConfigurationParameterData
            );
        }

        return transportConfigurationParameterDataMap;
    }

    public static List<TransportConfigurationParameterMetadataAndValue> toMetadataAndValueListForSpecifiedLandscapeItem(
        List<TransportConfigurationParameterData> transportConfigurationParameterDataList,
        String targetLandscapeItemId
    ) {
        List<TransportConfigurationParameterMetadataAndValue> metadataAndValueList = new ArrayList<>();
        for (TransportConfigurationParameterData row : transportConfigurationParameterDataList) {
            Map<String, String> landscapeItemIdToValue = row.getLandscapeItemIdToValue();
            TransportConfigurationParameterMetadata transportConfigurationParameterMetadata = row.getTransportConfigurationParameterMetadata();
            // The row's value map must be non-null, otherwise this lookup throws.
            String value = landscapeItemIdToValue.get(targetLandscapeItemId);
            // Rows without a value are dropped unless they are password attributes of the
            // channel-adapter-specific type, which get "". Example: rows A (has value), B
            // (password, no value), C (other, no value) yield [A, B with ""], in list order.
            if (value != null) {
                metadataAndValueList.add(
                    new TransportConfigurationParameterMetadataAndValue(
                        transportConfigurationParameterMetadata,
                        value
                    )
                );
            } else if (
                transportConfigurationParameterMetadata.getType().equals(TransportConfigurationParameterMetadataType.PRO_CHANNEL_ADAPTER_SPECIFIC_ATTRIBUTE_TRANSPORT_CONFIGURATION_PARAMETER_METADATA)
                    && ((ProChannelAdapterSpecificAttributeTransportConfigurationParameterMetadata) transportConfigurationParameterMetadata).isPassword()
            ) {
                // password parameters without a value are still included, with an empty value
                metadataAndValueList.add(
                    new TransportConfigurationParameterMetadataAndValue(
                        transportConfigurationParameterMetadata,
                        ""
                    )
                );
            }
        }
        return metadataAndValueList;
    }

    @Override
    public String toString() {
        // For credentials metadata this prints only "{parameterMetadata=...}", so raw values never
        // reach logs through this method.
        return String.format("{parameterMetadata=%s%s}",
            transportConfigurationParameterMetadata,
            transportConfigurationParameterMetadata.isCredentials() ? "" : String.format(", landscapeItemIdToValue=%s", landscapeItemIdToValue)
        );
    }

}
