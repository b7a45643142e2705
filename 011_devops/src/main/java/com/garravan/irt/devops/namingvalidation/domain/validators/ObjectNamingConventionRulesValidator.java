/*
 * Decides whether a tracked object's name fits any of a set of rule rows. All rows are merged into
 * one regex alternation and the name must match it completely. The pattern is rebuilt and compiled
 * on every call.
 */
package com.garravan.irt.devops.namingvalidation.domain.validators;

import com.garravan.irt.devops.namingvalidation.domain.NamingConventionRuleCsvRow;

import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class ObjectNamingConventionRulesValidator {

    public static boolean validateTrackedObjectName(
        List<NamingConventionRuleCsvRow> namingConventionRulesCsvRows,
        String trackedObjectName
    ) {
        boolean objectMatchesCurrentRule = false;
        try {
            String regexPerTagId = getRegexPerTagId(namingConventionRulesCsvRows);
            // matches() needs the whole name to match, not a substring. For example, rows
            // ["a","b"] and ["c"] give (a\|b)|(c), so "a|b" and "c" match but "ab" does not. An
            // empty row list gives an empty pattern, which matches only an empty name.
            objectMatchesCurrentRule = Pattern.compile(regexPerTagId).matcher(trackedObjectName).matches();
            log.debug(
                "finish validateTrackedObjectName -- target object name {} ,regexParam {} ,comparison of regex result {} ",
                trackedObjectName,
                regexPerTagId,
                objectMatchesCurrentRule
            );
        } catch (PatternSyntaxException e) {
            // If the combined pattern does not compile, the flag is still false, so the name
            // counts as not matching and is logged only at debug level.
            log.debug(
                "error occurred during matching of regex with object name {} ,regexParams {} ,comparison of regex result {} ",
                trackedObjectName,
                namingConventionRulesCsvRows,
                objectMatchesCurrentRule
            );
        }
        return objectMatchesCurrentRule;
    }


    // Each row becomes one alternative group; the params of a row are joined by a literal pipe
    private static String getRegexPerTagId(List<NamingConventionRuleCsvRow> namingConventionRulesCsvRows) {
        return namingConventionRulesCsvRows.stream().map(namingConventionRulesCsvRowLinkedWithTagInner -> {
            List<String> regexParams = namingConventionRulesCsvRowLinkedWithTagInner.getParams();
            return "(" + String.join("\\|", regexParams) + ")";
        }).collect(Collectors.joining("|"));
    }

}
