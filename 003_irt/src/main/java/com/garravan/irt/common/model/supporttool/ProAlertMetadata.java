package com.garravan.irt.common.model.supporttool;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Metadata of PRO message and scenario alerts.
 */
@Getter
@Setter
@ToString(callSuper = true)
public class ProAlertMetadata extends AlertMetadata {
}
