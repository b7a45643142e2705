/*
 * Search criteria with optional agent id and name filters; the three-argument constructor sets
 * both at once, while the one-argument constructor leaves them null for the setters.
 */
package com.garravan.irt.common.dto.criteria;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class ConsumerSearchCriteria extends AbstractEntitySearchCriteria {

    private String agentId;
    private String name;

    public ConsumerSearchCriteria(String organizationId) {
        super(organizationId);
    }

    public ConsumerSearchCriteria(String organizationId, String agentId, String name) {
        super(organizationId);
        this.agentId = agentId;
        this.name = name;
    }
}
