/*
 * Carries a test run id, a list of result ids and a deleteAllOldMessages flag that defaults to
 * false; Lombok generates the accessors.
 */
package com.garravan.irt.common.dto.request;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class UpdateTestCaseRequest {

    private String testRunId;
    private List<String> testRunResultIds;
    private boolean deleteAllOldMessages;

}
