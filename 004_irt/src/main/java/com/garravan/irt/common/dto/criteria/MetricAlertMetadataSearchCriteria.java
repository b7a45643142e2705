/*
 * Filters alert metadata by a list of alert ids within one organization, with Lombok accessors and
 * a static copy helper.
 */
package com.garravan.irt.common.dto.criteria;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Setter
@Getter
@ToString
public class MetricAlertMetadataSearchCriteria extends AbstractEntitySearchCriteria {

    private List<String> alertIds;

    public MetricAlertMetadataSearchCriteria(String organizationId) {
        super(organizationId);
    }

    /**
     * Creates a new instance for the same organization id and hands it the old alertIds list
     * itself, so both objects share one list. A null argument throws NullPointerException.
     */
    public static MetricAlertMetadataSearchCriteria copyMetricAlertMetadataSearchCriteria(MetricAlertMetadataSearchCriteria oldMetricAlertMetadataSearchCriteria) {
        MetricAlertMetadataSearchCriteria newMetricAlertMetadataSearchCriteria = new MetricAlertMetadataSearchCriteria(oldMetricAlertMetadataSearchCriteria.getOrganizationId());
        newMetricAlertMetadataSearchCriteria.setAlertIds(oldMetricAlertMetadataSearchCriteria.getAlertIds());
        return newMetricAlertMetadataSearchCriteria;
    }
}
