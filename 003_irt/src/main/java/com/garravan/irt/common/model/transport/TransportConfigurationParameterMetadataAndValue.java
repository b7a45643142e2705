/*
 * Pairs a parameter's metadata with one string value, as produced for a single landscape item, and
 * can index a list of such pairs by parameter key. passwordInOpenFormat is only set through its
 * setter and is excluded from toString.
 */
package com.garravan.irt.common.model.transport;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@NoArgsConstructor
@ToString
public class TransportConfigurationParameterMetadataAndValue implements Serializable {

    private TransportConfigurationParameterMetadata transportConfigurationParameterMetadata;
    private String value;
    @ToString.Exclude
    private String passwordInOpenFormat;

    /**
     * Constructor and builder take only metadata and value, so passwordInOpenFormat starts null.
     */
    @Builder
    public TransportConfigurationParameterMetadataAndValue(TransportConfigurationParameterMetadata transportConfigurationParameterMetadata, String value) {
        this.transportConfigurationParameterMetadata = transportConfigurationParameterMetadata;
        this.value = value;
    }

    /**
     * Collectors.toMap throws IllegalStateException on a repeated parameter key, unlike
     * buildMapFromList, which silently keeps the last entry.
     */
    public static Map<String, TransportConfigurationParameterMetadataAndValue> buildParameterKeyToMetadataAndValueMap(List<TransportConfigurationParameterMetadataAndValue> channelProperties) {
        return channelProperties.stream()
            .collect(Collectors.toMap(
                parameterMetadataAndValue -> parameterMetadataAndValue.getTransportConfigurationParameterMetadata().getParameterKey(),
                Function.identity()
            ));
    }

}
