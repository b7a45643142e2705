/*
 * Looks up how PI/PO messages are retrieved by reading the setting from the agent's deserialized
 * additional data, with no state and no fallback value.
 */
package com.garravan.irt.util;

import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.IntegrationObject;
import com.garravan.irt.common.model.enumeration.ProMessagesRetrievingWay;

public final class ProMessagesRetrievingWayResolver {

    private ProMessagesRetrievingWayResolver() {
    }

    /**
     * The way is configured on the agent; the integration object is accepted so callers need not
     * change if an object-level setting is added.
     */
    public static ProMessagesRetrievingWay resolve(Agent agent, IntegrationObject integrationObject) {
        return agent.getDeserializedAdditionalData().getProMessagesRetrievingWay();
    }
}
