/*
 * Lightweight reference to a monitor: the id and name held by GeneralShortInfo plus the id of its
 * integration object; equality and hashing cover the inherited fields as well as
 * integrationObjectId.
 */
package com.garravan.irt.common.model.monitoring;

import com.garravan.irt.common.model.GeneralShortInfo;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class IntegrationObjectMonitorShortInfo extends GeneralShortInfo implements Serializable {

    private String integrationObjectId;

    public IntegrationObjectMonitorShortInfo(String id, String name, String integrationObjectId) {
        super(id, name);
        this.integrationObjectId = integrationObjectId;
    }
}
