/*
 * Serializable description of one configuration parameter: its name, data type and an inherit
 * flag, with Lombok accessors.
 */
package com.garravan.irt.common.model.ctt;

import java.io.Serializable;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@NoArgsConstructor
@ToString
public class CpiIFlowDistributionConfigurationParameterMetadata implements Serializable {

    private String parameterName;
    private boolean inheritFromSource;
    private String dataType;

    /**
     * This constructor always sets inheritFromSource to true, while the no-args constructor leaves
     * it at the boolean default false.
     */
    public CpiIFlowDistributionConfigurationParameterMetadata(
            String parameterName,
            String dataType
    ) {
        this.parameterName = parameterName;
        this.dataType = dataType;
        this.inheritFromSource = true;
    }
}
