/*
 * Search criteria that adds a single comparison-settings data id filter to the organization id
 * held by the parent class.
 */
package com.garravan.irt.common.dto.criteria;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class ComparisonSettingsSearchCriteria extends AbstractEntitySearchCriteria {

    private String comparisonSettingsDataId;

    public ComparisonSettingsSearchCriteria(String organizationId) {
        super(organizationId);
    }
}
