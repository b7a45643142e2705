/*
 * Response for naming rules that extends the base response. It adds whether rules already exist
 * and the rule rows themselves, and it declares its own copy of the multiple-tags warning field.
 */
package com.garravan.irt.devops.namingvalidation.dto;

import com.garravan.irt.devops.namingvalidation.domain.NamingConventionRuleCsvRow;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

@SuperBuilder
@Getter
@Setter
public class ExistingNamingConventionRulesResponse extends NamingConventionRulesResponse {

    private boolean existingRules;
    @Setter
    @Getter
    private String nonBlockingValidationWarningRelatedToMultipleTagsPerObject;
    private List<NamingConventionRuleCsvRow> namingConventionRulesCsvRows;

}
