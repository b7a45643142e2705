/*
 * Turns a PI routing condition into the condition string used in generated XSLT, falling back to
 * an empty string when there is no condition or the converter throws.
 */
package com.garravan.irt.devops.pitocpimigration.conditionextractor;

import com.garravan.integration.directory.dto.Condition;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

/**
 * Extracts the condition of a PI routing rule as a string for generated XSLT.
 */
@Slf4j
@RequiredArgsConstructor
public class ConditionExtractor {

    private final RoutingRuleToStringConverter routingRuleToStringConverter;

    /**
     * The converted condition; "" for no condition or one that can't be converted.
     */
    public String extractConditionOrGetEmptyString(Condition condition) {
        if (condition == null) {
            return "";
        }
        try {
            return routingRuleToStringConverter.convert(condition);
        } catch (RuntimeException ex) {
            log.warn("Can't convert routing condition {}", condition, ex);
            return "";
        }
    }
}
