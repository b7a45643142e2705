/*
 * Filters metrics within one organization by agent id, a fromDate to toDate range, metric type and
 * metric spec id. Lombok generates the accessors.
 */
package com.garravan.irt.common.dto.criteria;

import com.garravan.irt.common.model.enumeration.MetricType;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Setter
@Getter
@ToString
public class MetricSearchCriteria extends AbstractEntitySearchCriteria {

    private String agentId;
    private Date fromDate;
    private Date toDate;
    private MetricType metricType;
    private String metricSpecId;

    public MetricSearchCriteria(String organizationId) {
        super(organizationId);
    }
}
