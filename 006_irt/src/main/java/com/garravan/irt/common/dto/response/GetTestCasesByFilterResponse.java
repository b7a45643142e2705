/*
 * Holds a filtered list of test cases and a total count; with the no-args constructor the count
 * defaults to 0 and the list to null.
 */
package com.garravan.irt.common.dto.response;

import com.garravan.irt.common.model.TestCase;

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
public class GetTestCasesByFilterResponse {

    private int totalCountOfTestCases;

    private List<TestCase> testCases;

}
