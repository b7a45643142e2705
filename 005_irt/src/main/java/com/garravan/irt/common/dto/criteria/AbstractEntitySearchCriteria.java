/*
 * Base for search criteria scoped to one organization id; Lombok adds the getter, toString and
 * equality over it.
 */
package com.garravan.irt.common.dto.criteria;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
@EqualsAndHashCode
public abstract class AbstractEntitySearchCriteria {

    protected final String organizationId;

    public AbstractEntitySearchCriteria(String organizationId) {
        this.organizationId = organizationId;
    }

}
