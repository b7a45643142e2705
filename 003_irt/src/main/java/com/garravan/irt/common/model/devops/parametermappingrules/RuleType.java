/*
 * Two rule kinds: replace with a fixed value or by a regex.
 */
package com.garravan.irt.common.model.devops.parametermappingrules;

public enum RuleType {

    REPLACE_BY_VALUE,
    REPLACE_BY_REGEX
}
