/*
 * Wraps one string as a temporary token of the single-value type; validate() throws
 * ApplicationException when that string is null, empty or whitespace-only, so a value of "  " is
 * rejected.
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
public class SingleValueTemporaryToken extends TemporaryToken {

    private String value;

    @Override
    public TemporaryTokenType getType() {
        return TemporaryTokenType.SINGLE_VALUE_TOKEN;
    }

    @Override
    public void validate() {
        if (StringUtils.isBlank(value)) {
            throw new ApplicationException(String.format("Token is invalid, %s should not be blank", "value"));
        }
    }
}
