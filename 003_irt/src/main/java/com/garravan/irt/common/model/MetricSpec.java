/*
 * Defines a metric that an agent reports within an organization. Its type and unit are given as
 * enums, and Metric rows point back to it by id.
 */
package com.garravan.irt.common.model;

import com.garravan.irt.common.model.enumeration.MetricType;
import com.garravan.irt.common.model.enumeration.MetricUnit;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class MetricSpec extends AbstractEntity {

    private String agentId;
    private MetricType metricType;
    private MetricUnit metricUnit;
    private String organizationId;
}
