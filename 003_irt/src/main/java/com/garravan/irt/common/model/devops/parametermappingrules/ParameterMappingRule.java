/*
 * Holds one mapping rule: validate() reports missing or malformed settings for its rule type, and
 * getTargetName() applies the rule to a value. Lombok adds a builder and accessors, and
 * getDescription() replaces the generated getter with a fallback text.
 */
package com.garravan.irt.common.model.devops.parametermappingrules;

import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.apache.commons.lang3.StringUtils;

/**
 * Maps a source value (e.g. an object name) to the value used on the target system. For
 * REPLACE_BY_VALUE the target value is taken as is; for REPLACE_BY_REGEX every match of
 * sourceValueRegex is replaced by targetValue, which may refer to groups ($1).
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ParameterMappingRule implements Serializable {

    private TrackedObjectType objectType;

    private ParameterType parameterType;

    private RuleType ruleType;

    private String description;

    private String sourceValueRegex;

    private String targetValue;

    public String getDescription() {
        if (StringUtils.isNotBlank(description)) {
            return description;
        }
        // Built from the enum names, e.g. "REPLACE_BY_REGEX STRING rule for CPI_IFLOW"; a null
        // part prints as "null".
        return String.format("%s %s rule for %s", ruleType, parameterType, objectType);
    }

    /**
     * Returns an empty string for a valid rule, otherwise one line per problem.
     */
    public String validate() {
        List<String> errors = new ArrayList<>();
        if (ruleType == null) {
            errors.add("Rule type must be defined");
        } else if (RuleType.REPLACE_BY_VALUE.equals(ruleType)) {
            if (StringUtils.isBlank(targetValue)) {
                errors.add("Target value must be defined");
            }
        } else if (StringUtils.isBlank(sourceValueRegex)) {
            errors.add("Source value regex must be defined");
        } else {
            try {
                Pattern.compile(sourceValueRegex);
            } catch (PatternSyntaxException ex) {
                errors.add(String.format("Source value regex '%s' is not valid: %s", sourceValueRegex, ex.getDescription()));
            }
        }
        return String.join("\n", errors);
    }

    /**
     * A rule without a type or regex leaves the value unchanged.
     */
    public String getTargetName(String sourceValue) {
        // Returns targetValue even for a null source.
        if (RuleType.REPLACE_BY_VALUE.equals(ruleType)) {
            return targetValue;
        }
        // No compile check happens here, so a regex that fails validate() makes replaceAll throw
        // PatternSyntaxException.
        if (!RuleType.REPLACE_BY_REGEX.equals(ruleType) || sourceValue == null || StringUtils.isEmpty(sourceValueRegex)) {
            return sourceValue;
        }
        // E.g. regex "^DEV_(.*)$" with target "QA_$1" turns "DEV_Orders" into "QA_Orders".
        return sourceValue.replaceAll(sourceValueRegex, StringUtils.defaultString(targetValue));
    }
}
