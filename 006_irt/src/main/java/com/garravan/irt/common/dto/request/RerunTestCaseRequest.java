/*
 * Lists test run ids plus options; activateChangeList defaults to true, updateChannelsWithPassword
 * to false, and both lists stay null until set.
 */
package com.garravan.irt.common.dto.request;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class RerunTestCaseRequest {
    private List<String> testRunIds;
    private boolean activateChangeList = true;
    private boolean updateChannelsWithPassword;
    private List<String> integrationObjectIdsWithPassword;

}
