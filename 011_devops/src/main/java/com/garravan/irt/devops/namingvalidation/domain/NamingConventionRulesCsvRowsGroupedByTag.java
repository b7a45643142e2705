/*
 * Lombok-built holder pairing naming-convention CSV rows grouped by tag id with a lookup from each
 * tag id to its tag name.
 */
package com.garravan.irt.devops.namingvalidation.domain;

import java.util.List;
import java.util.Map;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Builder
public class NamingConventionRulesCsvRowsGroupedByTag {

    private Map<String, List<NamingConventionRuleCsvRow>> tagIdToCsvRows;
    private Map<String, String> tagIdToTagName;

}
