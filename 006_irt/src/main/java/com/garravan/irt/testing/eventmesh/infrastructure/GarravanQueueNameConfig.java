/*
 * Builds an agent's testing and recording queue names from an optional configured prefix, the
 * agent id and a fixed suffix.
 */
package com.garravan.irt.testing.eventmesh.infrastructure;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;

@Configuration
public class GarravanQueueNameConfig {

    private static final String TESTING_QUEUE_POSTFIX = "testing-queue";
    private static final String RECORDING_QUEUE_POSTFIX = "recording-queue";

    @Value("${irt.testing.event-mesh.garravan-queue-extra-prefix:}")
    private String garravanQueueExtraPrefix;

    /**
     * Example: prefix "x-" and agent id a1 give "x-a1-testing-queue"; the recording variant ends
     * in "recording-queue".
     */
    public String createGarravanQueueNameForTesting(String agentId) {
        return String.format("%s%s-%s", garravanQueueExtraPrefix, agentId, TESTING_QUEUE_POSTFIX);
    }

    public String createGarravanQueueNameForRecording(String agentId) {
        return String.format("%s%s-%s", garravanQueueExtraPrefix, agentId, RECORDING_QUEUE_POSTFIX);
    }

}
