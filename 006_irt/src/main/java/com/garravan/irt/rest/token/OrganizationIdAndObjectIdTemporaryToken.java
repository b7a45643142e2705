/*
 * Holds an organization id and one object id for a temporary token and reports its type through
 * getType(). The Lombok constructor takes the fields in declaration order, organization id first.
 */
package com.garravan.irt.rest.token;

import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.model.enumeration.TemporaryTokenType;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

import org.apache.commons.lang3.StringUtils;

@Getter
@Setter
@AllArgsConstructor
public class OrganizationIdAndObjectIdTemporaryToken extends TemporaryToken {

    private String organizationId;
    private String objectId;

    @Override
    public TemporaryTokenType getType() {
        return TemporaryTokenType.ORGANIZATION_ID_AND_OBJECT_ID_TOKEN;
    }

    @Override
    public void validate() {
        // Checks run in field order, so a token with both values blank reports the organization
        // id; null, empty and whitespace-only strings all count as blank.
        if (StringUtils.isBlank(organizationId)) {
            throw new ApplicationException(String.format("Token is invalid, %s should not be blank", "organization id"));
        }
        if (StringUtils.isBlank(objectId)) {
            throw new ApplicationException(String.format("Token is invalid, %s should not be blank", "object id"));
        }
    }
}
