/*
 * Holds the name and value of one custom header, tied to its alert metadata through
 * cpiAlertMetadataId. The all-args constructor takes these three fields in their declared order.
 */
package com.garravan.irt.common.model.supporttool;

import com.garravan.irt.common.model.AbstractEntity;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Custom header property of a CPI message processing log, kept with the alert metadata.
 */
@Getter
@Setter
@ToString(callSuper = true)
@NoArgsConstructor
@AllArgsConstructor
public class CpiCustomHeader extends AbstractEntity {

    private String cpiAlertMetadataId;

    private String name;

    private String value;
}
