/*
 * Lombok request holder pairing a list of test case ids with a kept-message count.
 */
package com.garravan.irt.common.dto.request;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class TrimTestCasesRequest {

    private List<String> testCaseIds;

    private int countOfKeptMessages;

}
