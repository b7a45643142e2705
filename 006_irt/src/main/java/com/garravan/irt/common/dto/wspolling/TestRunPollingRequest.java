/*
 * Polling state for one test run, which uses the run's id as its owner id when messages are
 * matched.
 */
package com.garravan.irt.common.dto.wspolling;

import com.garravan.irt.common.model.TestRun;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@NoArgsConstructor
@ToString(callSuper = true)
public class TestRunPollingRequest extends AbstractEntityPollingRequest {

    @ToString.Exclude
    private TestRun testRun;

    public TestRunPollingRequest(TestRun testRun) {
        // A null test run throws here, because its id is read first.
        super(testRun.getId());
        this.testRun = testRun;
    }
}
