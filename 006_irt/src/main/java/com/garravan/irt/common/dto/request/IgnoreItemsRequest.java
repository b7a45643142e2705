/*
 * Carries a test run id and two lists of ignore expressions, and validate() checks them before
 * use. Both list getters replace a null list with a new empty one and keep it, so callers and
 * validate() can read or add to the lists without null checks.
 */
package com.garravan.irt.common.dto.request;

import com.garravan.irt.common.util.Validator;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class IgnoreItemsRequest {

    private String testRunId;

    private List<String> ignoreItemExpressions;

    private List<String> ignoreMessagePropertyExpressions;

    /**
     * Lazily creates and stores the list, so later calls return the same instance and additions
     * through it persist.
     */
    public List<String> getIgnoreItemExpressions() {
        if (ignoreItemExpressions == null) {
            ignoreItemExpressions = new ArrayList<>();
        }
        return ignoreItemExpressions;
    }

    public List<String> getIgnoreMessagePropertyExpressions() {
        if (ignoreMessagePropertyExpressions == null) {
            ignoreMessagePropertyExpressions = new ArrayList<>();
        }
        return ignoreMessagePropertyExpressions;
    }

    /**
     * Requires a non-blank testRunId and at least one non-empty expression list, so a request with
     * only one list filled passes. The condition reads through the getters, so an unset list
     * counts as empty rather than throwing.
     */
    public void validate() {
        Validator.requestValidator(false)
            .requireStringIsNotBlank(testRunId, "Test run id must be not blank")
            .requireConditionIsMet(
                () -> !getIgnoreItemExpressions().isEmpty() || !getIgnoreMessagePropertyExpressions().isEmpty(),
                "At least one ignore item expression or ignore message property expression must be defined!"
            );
    }
}
