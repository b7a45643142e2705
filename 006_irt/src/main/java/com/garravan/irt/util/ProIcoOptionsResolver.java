/*
 * Builds a comma-separated options string for an integrated configuration from two inputs: the
 * scenario processing type on the integration object data and the message retrieving way on the
 * agent. It returns null whenever either input object is absent or the type is null or UNDEFINED.
 */
package com.garravan.irt.util;

import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.ProIntegrationObjectData;
import com.garravan.irt.common.model.enumeration.ProMessagesRetrievingWay;
import com.garravan.irt.common.model.enumeration.ProcessingType;

import java.util.ArrayList;
import java.util.List;

public final class ProIcoOptionsResolver {

    private ProIcoOptionsResolver() {
    }

    /**
     * The staging and logging options (e.g. "BI=3,MS=3") the integrated configuration runs with,
     * derived from its quality of service and from how the agent reads messages: asynchronous
     * messages are staged before inbound processing (BI) and after the message split (MS); when
     * messages are read from the PI message log, the message after mapping is logged too (AM).
     * Synchronous messages are not staged. Null when the quality of service is unknown; callers
     * treat null as "options unknown" and search more widely.
     */
    public static String resolveStagingOptions(Agent agent, ProIntegrationObjectData proIntegrationObjectData) {
        if (agent == null || proIntegrationObjectData == null) {
            return null;
        }
        ProcessingType scenarioProcessingType = proIntegrationObjectData.getDeserializedAdditionalData().getScenarioProcessingType();
        if (scenarioProcessingType == null || scenarioProcessingType == ProcessingType.UNDEFINED) {
            return null;
        }
        List<String> options = new ArrayList<>();
        // Every known type except BEST_EFFORT counts as staged, so each of them gets both BI and
        // MS.
        if (scenarioProcessingType != ProcessingType.BEST_EFFORT) {
            options.add("BI=3");
            options.add("MS=3");
        }
        // An agent without additional data is handled like one that does not read from the PI
        // message log.
        ProMessagesRetrievingWay proMessagesRetrievingWay = agent.getDeserializedAdditionalData() != null
            ? agent.getDeserializedAdditionalData().getProMessagesRetrievingWay()
            : null;
        if (proMessagesRetrievingWay != null && proMessagesRetrievingWay.isPiMessageLog()) {
            options.add("AM=3");
        }
        // Options keep insertion order. A non-best-effort type read from the log gives
        // "BI=3,MS=3,AM=3", and BEST_EFFORT with the log gives "AM=3". BEST_EFFORT without the log
        // gives an empty string, not null.
        return String.join(",", options);
    }
}
