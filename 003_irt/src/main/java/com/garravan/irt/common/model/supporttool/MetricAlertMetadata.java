package com.garravan.irt.common.model.supporttool;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Metadata of CPI metric alerts.
 */
@Getter
@Setter
@ToString(callSuper = true)
public class MetricAlertMetadata extends AlertMetadata {
}
