/*
 * Adds no state of its own; toString also prints the parent's fields.
 */
package com.garravan.irt.common.model;

import lombok.ToString;

@ToString(callSuper = true)
public class PiObjectShortInfo extends IntegrationObjectShortInfo {
    public PiObjectShortInfo(IntegrationObject integrationObject) {
        super(integrationObject);
    }
}
