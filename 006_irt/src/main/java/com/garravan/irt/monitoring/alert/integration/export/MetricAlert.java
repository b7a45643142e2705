/*
 * CPI metric export form that adds only the error text, simplified text and error hash to
 * AlertDto.
 */
package com.garravan.irt.monitoring.alert.integration.export;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Export form of CPI metric alerts.
 */
@Getter
@Setter
@ToString(callSuper = true)
public class MetricAlert extends AlertDto {

    private String errorMessage;
    private String simplifiedErrorMessage;
    private String errorHash;
}
