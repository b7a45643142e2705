/*
 * Holds a single correlation id filter, scoped to one organization id passed to the base class,
 * with Lombok accessors.
 */
package com.garravan.irt.common.dto.criteria;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Setter
@Getter
@ToString
public class ReprocessSearchCriteria extends AbstractEntitySearchCriteria {

    private String correlationId;

    public ReprocessSearchCriteria(String organizationId) {
        super(organizationId);
    }

}
