/*
 * Holds a filtered list of test runs and a total count; with the no-args constructor the count is
 * 0 and the list null.
 */
package com.garravan.irt.common.dto.response;

import com.garravan.irt.common.model.TestRun;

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
public class GetTestRunsByFilterResponse {

    private int totalCountOfTestRuns;
    private List<TestRun> testRuns;

}
