/*
 * Decides whether a metric value meets a threshold by applying the chosen comparison operator.
 * Operator, threshold and metric value must all be non-null, or unboxing and the switch throw.
 */
package com.garravan.irt.common.model.supporttool;

import com.garravan.irt.common.model.exception.ApplicationModelException;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@ToString
@Setter
public class ThresholdRule implements Serializable {

    private String metricSpecId;

    private ThresholdOperator operator;

    private Double thresholdValue;

    private ThresholdStrategy strategy;

    /**
     * Example: GREATER_THAN with threshold 5.0 gives true for 7.0 and false for 5.0. EQUAL and
     * NOT_EQUAL use `Double.equals`, so NaN equals NaN while 0.0 and -0.0 differ, unlike `==`.
     */
    public boolean isValueSatisfyToRule(Double metricValue) {
        switch (operator) {
            case EQUAL: return metricValue.equals(this.thresholdValue);
            case GREATER_THAN: return metricValue > this.thresholdValue;
            case GREATER_OR_EQUAL_THAN: return metricValue >= this.thresholdValue;
            case LESS_THAN: return metricValue < this.thresholdValue;
            case LESS_OR_EQUAL_THAN: return metricValue <= this.thresholdValue;
            case NOT_EQUAL: return !metricValue.equals(this.thresholdValue);
            default: throw new ApplicationModelException(String.format("Unexpected Threshold Operator %s", operator));
        }
    }
}
