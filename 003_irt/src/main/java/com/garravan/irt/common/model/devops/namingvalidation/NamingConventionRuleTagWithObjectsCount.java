package com.garravan.irt.common.model.devops.namingvalidation;

import java.io.Serializable;

import lombok.Builder;
import lombok.Data;

/**
 * Describes naming convention rule tag (grouping for
 * naming convention rules) and objects count related to this tag
 */
@Data
@Builder
public class NamingConventionRuleTagWithObjectsCount implements Serializable {

    private String tagName;

    /**
     * Boxed, so it stays null when the builder leaves it unset.
     */
    private Integer objectsCount;
}
