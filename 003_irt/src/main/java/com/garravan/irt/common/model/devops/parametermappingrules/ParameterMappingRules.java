/*
 * Keeps two rule maps keyed by object type, one for technical names and one for displayed names,
 * each an EnumMap created on first access. createDefaultParameterMappingRules fills both with one
 * regex rule per transportable type, deriving the regex and replacement from the source and target
 * system descriptions. validateMappingRules merges every rule's validate() output into one report,
 * and getTargetTechnicalName applies the technical name rule to a tracked object. Within this
 * class, the displayed name rules are only created and validated.
 */
package com.garravan.irt.common.model.devops.parametermappingrules;

import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.devops.Environment;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import java.io.Serializable;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.Data;
import lombok.NoArgsConstructor;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;

/**
 * Object name mapping rules of a landscape, per object type, for technical and displayed names.
 * An object type without a rule keeps its names.
 */
@Data
@NoArgsConstructor
public class ParameterMappingRules implements Serializable {

    private Map<TrackedObjectType, ParameterMappingRule> objectTypeToTechnicalNameMappingRuleMap;

    private Map<TrackedObjectType, ParameterMappingRule> objectTypeToDisplayedNameMappingRuleMap;

    /**
     * One technical and one displayed name rule for every object type of the platform that can be
     * transported. With both system descriptions known, the source description in a name is
     * replaced by the target one (in a non-binary landscape only as the "description_" prefix);
     * otherwise names stay unchanged.
     */
    public static ParameterMappingRules createDefaultParameterMappingRules(
        Platform platform,
        Pair<Environment, Environment> sourceAndTargetEnvironments,
        boolean binary
    ) {
        // Identity rule, used when a description is missing: the whole value is captured and put
        // back, so "Orders" stays "Orders".
        String sourceValueRegex = "^(.*)$";
        String targetValue = "$1";
        String sourceDescription = sourceAndTargetEnvironments != null && sourceAndTargetEnvironments.getLeft() != null
            ? sourceAndTargetEnvironments.getLeft().getSystemDescription() : null;
        String targetDescription = sourceAndTargetEnvironments != null && sourceAndTargetEnvironments.getRight() != null
            ? sourceAndTargetEnvironments.getRight().getSystemDescription() : null;
        // Both descriptions must be non-blank; if either is null or blank, the identity rule
        // stays.
        if (StringUtils.isNoneBlank(sourceDescription, targetDescription)) {
            if (binary) {
                // Replaces the source description anywhere in the name: with "DEV" and "QA",
                // "Orders_DEV_v1" becomes "Orders_QA_v1". Quoting makes regex characters and "$"
                // or "\" characters in the descriptions literal.
                sourceValueRegex = Pattern.quote(sourceDescription);
                targetValue = Matcher.quoteReplacement(targetDescription);
            } else {
                // Only a leading "DEV_" is swapped: "DEV_Orders" becomes "QA_Orders", while
                // "Orders_DEV" does not match and stays unchanged.
                sourceValueRegex = "^" + Pattern.quote(sourceDescription + "_") + "(.*)$";
                targetValue = Matcher.quoteReplacement(targetDescription + "_") + "$1";
            }
        }

        ParameterMappingRules parameterMappingRules = new ParameterMappingRules();
        // Each type gets its own rule objects, so editing one type's rule leaves the others alone;
        // an unsupported platform yields no rules at all.
        for (TrackedObjectType objectType : getObjectTypesAllowedForTransport(platform)) {
            parameterMappingRules.getObjectTypeToTechnicalNameMappingRuleMap().put(
                objectType,
                createRegexRule(objectType, "Technical name", sourceValueRegex, targetValue)
            );
            parameterMappingRules.getObjectTypeToDisplayedNameMappingRuleMap().put(
                objectType,
                createRegexRule(objectType, "Displayed name", sourceValueRegex, targetValue)
            );
        }
        return parameterMappingRules;
    }

    public Map<TrackedObjectType, ParameterMappingRule> getObjectTypeToTechnicalNameMappingRuleMap() {
        // When created here, an EnumMap rejects null keys and iterates in enum declaration order,
        // which fixes the order of lines in the validation report.
        if (objectTypeToTechnicalNameMappingRuleMap == null) {
            objectTypeToTechnicalNameMappingRuleMap = new EnumMap<>(TrackedObjectType.class);
        }
        return objectTypeToTechnicalNameMappingRuleMap;
    }

    public Map<TrackedObjectType, ParameterMappingRule> getObjectTypeToDisplayedNameMappingRuleMap() {
        if (objectTypeToDisplayedNameMappingRuleMap == null) {
            objectTypeToDisplayedNameMappingRuleMap = new EnumMap<>(TrackedObjectType.class);
        }
        return objectTypeToDisplayedNameMappingRuleMap;
    }

    /**
     * Returns an empty string when all rules are valid, otherwise one line per problem.
     */
    public String validateMappingRules() {
        StringBuilder validationErrors = new StringBuilder();
        appendValidationErrors(validationErrors, "Technical name", getObjectTypeToTechnicalNameMappingRuleMap());
        appendValidationErrors(validationErrors, "Displayed name", getObjectTypeToDisplayedNameMappingRuleMap());
        // Empty when no rule reports a problem; otherwise one %n-terminated entry per failing
        // rule, technical name rules first. A rule with several problems contributes its own
        // \n-separated lines inside that entry.
        return validationErrors.toString();
    }

    /**
     * The object's name on the target system; unchanged when its type has no rule.
     */
    public String getTargetTechnicalName(TrackedObject trackedObject) {
        // A type with no rule, including a null type in the EnumMap created above, keeps the name;
        // trackedObject itself must not be null.
        ParameterMappingRule parameterMappingRule = getObjectTypeToTechnicalNameMappingRuleMap().get(trackedObject.getObjectType());
        if (parameterMappingRule == null) {
            return trackedObject.getName();
        }
        return parameterMappingRule.getTargetName(trackedObject.getName());
    }

    private static void appendValidationErrors(
        StringBuilder validationErrors,
        String nameKind,
        Map<TrackedObjectType, ParameterMappingRule> objectTypeToMappingRuleMap
    ) {
        for (Map.Entry<TrackedObjectType, ParameterMappingRule> entry : objectTypeToMappingRuleMap.entrySet()) {
            // Null rule values, which a replaced map or JSON input can hold, are skipped rather
            // than reported.
            if (entry.getValue() == null) {
                continue;
            }
            String ruleErrors = entry.getValue().validate();
            if (StringUtils.isNotBlank(ruleErrors)) {
                // E.g. "Technical name rule for CPI_IFLOW: Source value regex must be defined"
                // followed by the platform line separator.
                validationErrors.append(String.format("%s rule for %s: %s%n", nameKind, entry.getKey(), ruleErrors));
            }
        }
    }

    private static List<TrackedObjectType> getObjectTypesAllowedForTransport(Platform platform) {
        if (Platform.CPI.equals(platform)) {
            return TrackedObjectType.getCpiTypesAllowedForTransport();
        }
        if (Platform.API_MANAGEMENT.equals(platform)) {
            return TrackedObjectType.getApiManagementTypesAllowedForTransport();
        }
        // Any other platform, or a null one, gets no transportable types.
        return Collections.emptyList();
    }

    private static ParameterMappingRule createRegexRule(TrackedObjectType objectType, String nameKind, String sourceValueRegex, String targetValue) {
        // Descriptions follow the name kind, e.g. "Technical name mapping for CPI_IFLOW", and
        // every default rule is a STRING regex rule.
        return ParameterMappingRule.builder()
            .objectType(objectType)
            .parameterType(ParameterType.STRING)
            .ruleType(RuleType.REPLACE_BY_REGEX)
            .description(String.format("%s mapping for %s", nameKind, objectType))
            .sourceValueRegex(sourceValueRegex)
            .targetValue(targetValue)
            .build();
    }
}
