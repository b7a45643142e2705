/*
 * Holds a filtered list of test run results and a total count that is set separately and not
 * computed from the list.
 */
package com.garravan.irt.common.dto.response;

import com.garravan.irt.common.model.TestRunResult;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@AllArgsConstructor
@NoArgsConstructor
public class GetTestRunResultsByFilterResponse {

    private int totalCountOfTestRunResults;

    private List<TestRunResult> testRunResults;
}
