/*
 * Mutable holder pairing a naming-convention rules CSV string with its parsed rule rows; Lombok
 * generates getters, setters and a toString over both fields.
 */
package com.garravan.irt.devops.namingvalidation.domain;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.extern.slf4j.Slf4j;

@ToString
@Slf4j
public class NamingConventionRulesCsvRowsWithCsvFile {

	@Getter
	@Setter
	private String namingConventionRulesCsvToStore;

	@Getter
	@Setter
	private List<NamingConventionRuleCsvRow> namingConventionRulesCsvRows;

}
