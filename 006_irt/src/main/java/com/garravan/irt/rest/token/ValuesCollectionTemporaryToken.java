/*
 * Pairs an organization id with a list of string values as a temporary token of the
 * values-collection type, and checks both in validate(), organization id first.
 */
package com.garravan.irt.rest.token;

import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.model.enumeration.TemporaryTokenType;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

@Getter
@Setter
@AllArgsConstructor
public class ValuesCollectionTemporaryToken extends TemporaryToken {

    /**
     * Protected, so code in this package or in subclasses can reuse the same message text.
     */
    protected static final String COLLECTION_SHOULD_NOT_BE_EMPTY_ERROR_MESSAGE = "Token is invalid, values collection should not be empty";

    private String organizationId;
    private List<String> values;

    @Override
    public TemporaryTokenType getType() {
        return TemporaryTokenType.VALUES_COLLECTION_TOKEN;
    }

    @Override
    public void validate() {
        if (StringUtils.isBlank(organizationId)) {
            throw new ApplicationException(String.format("Token is invalid, %s should not be blank", "organization id"));
        }
        // CollectionUtils.isEmpty is true for both a null list and an empty one; only the list
        // itself is checked, not its elements.
        if (CollectionUtils.isEmpty(values)) {
            throw new ApplicationException(COLLECTION_SHOULD_NOT_BE_EMPTY_ERROR_MESSAGE);
        }
    }
}
