/*
 * Mutable record keyed by agent, iflow name, sender and receiver, with integer counters for
 * success, failed, retry, other and aggregated computation time.
 */
package com.garravan.irt.cpimessagestatistics.domain;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class MplStatsProcessingEntry {

    private String agentId;
    private String iflowName;
    private String sender;
    private String receiver;
    private int success;
    private int aggregatedComputationTime;
    private int failed;
    private int other;
    private int retry;

}
