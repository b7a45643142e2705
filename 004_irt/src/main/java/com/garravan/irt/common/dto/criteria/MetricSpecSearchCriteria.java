/*
 * Filters metric specs within one organization by agent id, with Lombok-generated getters, setters
 * and toString.
 */
package com.garravan.irt.common.dto.criteria;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Setter
@Getter
@ToString
public class MetricSpecSearchCriteria extends AbstractEntitySearchCriteria {

    private String agentId;

    public MetricSpecSearchCriteria(String organizationId) {
        super(organizationId);
    }
}
