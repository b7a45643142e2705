/*
 * Carries the three identifiers held by a temporary token of the objects-comparison type and
 * checks them. Lombok generates a constructor that takes organization id, first object id and
 * second object id in that order, plus getters and setters. Because the setters let fields change
 * after construction, validate() judges the state at the moment it is called and throws
 * ApplicationException for the first blank field it finds.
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
public class ObjectsComparisonTemporaryToken extends TemporaryToken {

    private String organizationId;
    private String firstObjectId;
    private String secondObjectId;

    @Override
    public TemporaryTokenType getType() {
        return TemporaryTokenType.OBJECTS_COMPARISON_TOKEN;
    }

    @Override
    public void validate() {
        if (StringUtils.isBlank(organizationId)) {
            throw new ApplicationException(String.format("Token is invalid, %s should not be blank", "organization id"));
        }
        if (StringUtils.isBlank(firstObjectId)) {
            throw new ApplicationException(String.format("Token is invalid, %s should not be blank", "first object id"));
        }
        if (StringUtils.isBlank(secondObjectId)) {
            throw new ApplicationException(String.format("Token is invalid, %s should not be blank", "second object id"));
        }
    }
}
