/*
 * Checks one CSV row of regex parameters before it is accepted as a naming rule. A row is rejected
 * if it has fewer than the expected number of values or is empty, if any value contains a
 * forbidden character from NamingConventionRulesConstants, or if a position not listed as
 * allowed-empty is empty. Every rejection is logged and thrown as NamingConventionRulesException.
 * A passing row is cut down to the expected count. The two configuration fields are set by the
 * constructor and read on every call.
 */
package com.garravan.irt.devops.namingvalidation.domain.validators;

import com.garravan.irt.devops.namingvalidation.constants.NamingConventionRulesConstants;
import com.garravan.irt.devops.namingvalidation.exception.NamingConventionRulesException;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import lombok.Getter;
import lombok.Setter;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;

@Slf4j
@Getter
@Setter
public class NamingConventionRuleCsvRowValidator {
    private int expectedAmountOfParams;
    private List<Integer> parameterIndexesThatCanBeEmpty;

    public List<String> filterValidAmountOfParams(List<String> regexParams) {
        // The isEmpty test matters when expectedAmountOfParams is 0, where the size test alone
        // would let an empty row through.
        if (regexParams.isEmpty() || regexParams.size() < expectedAmountOfParams) {
            log.error("Regex params are invalid, recordCsv :{}", regexParams);
            throw new NamingConventionRulesException("Regex params are invalid, recordCsv :" + regexParams);
        } else {
            // The forbidden-character scan covers every value, including extra trailing columns
            // that are later dropped.
            regexParams.forEach(regexParam -> {
                boolean foundNotAllowedChar = NamingConventionRulesConstants.NOT_ALLOWED_CHARS.stream().anyMatch(regexParam::contains);
                if (foundNotAllowedChar)  {
                    log.error("upload contains not allowed chars such as ^,$");
                    throw new NamingConventionRulesException("upload contains not allowed chars such as ^,$");
                }
            });

            // Only the params whose indexes are not allowed to be empty must have a value
            List<String> mandatoryNotEmptyParams = IntStream.range(0, expectedAmountOfParams)
                .filter(indexOfParamThatCanBeEmpty -> !parameterIndexesThatCanBeEmpty.contains(indexOfParamThatCanBeEmpty))
                .mapToObj(regexParams::get)
                .collect(Collectors.toList());
            // StringUtils.isEmpty is true for null or "" but not for whitespace. For example, with
            // expected 3 and allowed-empty [2], the row ["a","","x"] checks indexes 0 and 1, finds
            // "" at 1, and is rejected.
            boolean checkIfMandatoryEmptyParam = mandatoryNotEmptyParams.stream().anyMatch(StringUtils::isEmpty);
            if (checkIfMandatoryEmptyParam) {
                log.error("Regex params are invalid, recordCsv :{}", regexParams);
                throw new NamingConventionRulesException("Regex params are invalid, recordCsv :" + regexParams);
            }

            // The result is a subList view of the caller's list, so a 5-value row with expected 3
            // returns only its first 3 values.
            return regexParams.subList(0, expectedAmountOfParams);
        }
    }

    public NamingConventionRuleCsvRowValidator(int expectedAmountOfParams, List<Integer> parameterIndexesThatCanBeEmpty) {
        this.expectedAmountOfParams = expectedAmountOfParams;
        this.parameterIndexesThatCanBeEmpty = parameterIndexesThatCanBeEmpty;
    }
}
