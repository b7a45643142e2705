/*
 * Holds a testing template run id and the warnings raised while preparing test cases.
 */
package com.garravan.irt.devops.ticket.dto.response;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class TicketRunningResult {

    private String testingTemplateRunId;

    private List<String> testCasePreparationWarnings;

    /**
     * Lazily creates and stores an empty list, so callers can add warnings without checking for
     * null.
     */
    public List<String> getTestCasePreparationWarnings() {
        if (this.testCasePreparationWarnings == null) {
            this.testCasePreparationWarnings = new ArrayList<>();
        }
        return testCasePreparationWarnings;
    }
}
