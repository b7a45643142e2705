/*
 * Groups metric search output into three String-keyed maps: metric specs, plain lists of data
 * points, and lists further keyed by node name within each outer key.
 */
package com.garravan.irt.common.dto.response;

import com.garravan.irt.common.model.MetricSpec;

import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@AllArgsConstructor
@Getter
@Setter
@ToString
public class MetricSearchResponse {

    private Map<String, MetricSpec> metricSpecMap;
    private Map<String, List<MetricData>> simpleMetricDataMap;
    private Map<String, Map<String, List<MetricData>>> metricDataWithNodeNameMap;
}
