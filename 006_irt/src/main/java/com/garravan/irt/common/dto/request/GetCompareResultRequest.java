/*
 * Request bean naming a test run and a test run result id.
 */
package com.garravan.irt.common.dto.request;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class GetCompareResultRequest {

    private String testRunId;
    private String testRunResultId;
    /**
     * Stays false unless a caller sets it.
     */
    private boolean fromTestRun = false;

}
