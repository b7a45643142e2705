/*
 * Holds the two ids that parseCorrelationId reads from a test message's correlation id. Either may
 * be null when its part was blank. The all-args constructor takes the test run id first.
 */
package com.garravan.irt.testing.polling.cpi.dto;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * The ids that a test message carries in its correlation id.
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class ParsedCorrelationId {

    private String testRunId;
    private String inboundMessageId;
}
