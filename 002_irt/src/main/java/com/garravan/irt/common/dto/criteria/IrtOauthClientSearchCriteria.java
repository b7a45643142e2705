/*
 * Search filter for client records, always scoped to the organization id passed to its only
 * constructor, with optional record-id and name fields.
 */
package com.garravan.irt.common.dto.criteria;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class IrtOauthClientSearchCriteria extends AbstractEntitySearchCriteria {

    private String irtOauthClientId;
    private String clientName;

    public IrtOauthClientSearchCriteria(String organizationId) {
        super(organizationId);
    }
}
