/*
 * Serializable summary of one message group in a test run: the run and group ids, how many inbound
 * messages it holds, and its polling settings. Overloaded constructors accept the count as int,
 * Long or BigDecimal.
 */
package com.garravan.irt.common.model.testcaserunning;

import java.io.Serializable;
import java.math.BigDecimal;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@RequiredArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode
@ToString
public class TestMessageGroupData implements Serializable {
    private final String testRunId;
    private final String groupId;
    /**
     * Excluded from equals and hashCode, so two summaries of the same group with different counts
     * still compare equal.
     */
    @EqualsAndHashCode.Exclude
    private int inboundMessagesCount;
    private String automaticMessagePollingRequestId;
    private boolean disableAutomaticPolling;

    public TestMessageGroupData(String testRunId, String groupId, Long inboundMessagesCountLong) {
        this.testRunId = testRunId;
        this.groupId = groupId;
        // Math.toIntExact throws ArithmeticException if the count exceeds int range, and a null
        // Long fails on unboxing.
        this.inboundMessagesCount = Math.toIntExact(inboundMessagesCountLong);
    }

    public TestMessageGroupData(String testRunId, String groupId, int inboundMessagesCount) {
        this.testRunId = testRunId;
        this.groupId = groupId;
        this.inboundMessagesCount = inboundMessagesCount;
    }

    public TestMessageGroupData(String testRunId, String groupId, BigDecimal inboundMessagesCountLong) {
        this.testRunId = testRunId;
        this.groupId = groupId;
        // intValueExact throws ArithmeticException if the value has a nonzero fractional part or
        // lies outside int range.
        this.inboundMessagesCount = inboundMessagesCountLong.intValueExact();
    }
}
