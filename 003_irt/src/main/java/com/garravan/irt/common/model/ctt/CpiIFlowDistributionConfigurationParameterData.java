/*
 * Serializable holder that pairs one parameter's metadata with a map from string keys to string
 * values, with Lombok-generated accessors, equality and constructors.
 */
package com.garravan.irt.common.model.ctt;

import java.io.Serializable;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@NoArgsConstructor
@ToString
@AllArgsConstructor
public class CpiIFlowDistributionConfigurationParameterData implements Serializable {

    private CpiIFlowDistributionConfigurationParameterMetadata cpiIFlowDistributionConfigurationParameterMetadata;
    /**
     * Lombok's all-args constructor and setter store the given map reference as is.
     */
    private Map<String, String> cpiIFlowTechnicalNameToValue;

}
