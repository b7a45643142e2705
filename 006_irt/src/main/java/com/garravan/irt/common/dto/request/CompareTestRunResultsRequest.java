/*
 * Request with three id lists and two skip flags; the lists stay null unless set, while the
 * package-private flags default to false.
 */
package com.garravan.irt.common.dto.request;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class CompareTestRunResultsRequest {

    private List<String> testRunIds;
    private List<String> testCaseIds;
    private List<String> testSuiteRunIds;
    boolean skipOnlySuccessfullyComparedResults;
    boolean skipAlreadyComparedResults;

}
