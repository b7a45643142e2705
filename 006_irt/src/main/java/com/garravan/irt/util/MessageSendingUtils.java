/*
 * Builds the message-sending authentication properties for an agent, choosing OAuth or basic
 * authorization and pairing it with a key made from the agent id and an optional runtime location.
 */
package com.garravan.irt.util;

import com.garravan.integration.common.entity.message_sender.MessageSendingAdditionalProperties;
import com.garravan.irt.common.model.Agent;

import org.apache.commons.lang3.StringUtils;

public class MessageSendingUtils {

    private MessageSendingUtils() {
        //do nothing
    }


    /**
     * Uses OAuth with the agent's OAuth URL only when its additional data enables OAuth for
     * testing; otherwise uses basic authorization, and the CSRF flag passes through unchanged.
     */
    public static MessageSendingAdditionalProperties createMessageSendingAdditionalPropertiesByAgent(Agent agent, String runtimeLocationId, boolean csrfProtected) {
        if (agent.getDeserializedAdditionalData().isDoUseOAuthForTesting()) {
            return MessageSendingAdditionalProperties.oauth(
                agent.getDeserializedAdditionalData().getOauthUrl(),
                buildKeyForMessageSendingUsingOAuthAuthentication(
                    agent.getId(), runtimeLocationId
                ),
                csrfProtected
            );
        } else {
            return MessageSendingAdditionalProperties.basicAuthorization(
                buildKeyForMessageSendingUtilsBasicAuthentication(
                    agent.getId(), runtimeLocationId
                ),
                csrfProtected
            );
        }
    }


    public static String buildKeyForMessageSendingUsingOAuthAuthentication(String agentId, String runtimeLocationId) {
        // A null or blank location is left out: agent "a1" with location "loc" gives
        // "a1_loc_TESTING_OAUTH", while a blank location gives "a1_TESTING_OAUTH".
        if (StringUtils.isNotBlank(runtimeLocationId)) {
            return String.format("%s_%s_TESTING_OAUTH", agentId, runtimeLocationId);
        }
        return String.format("%s_TESTING_OAUTH", agentId);
    }

    public static String buildKeyForMessageSendingUtilsBasicAuthentication(String agentId, String runtimeLocationId) {
        // The BASIC suffix keeps these keys apart from OAuth keys for the same agent and location.
        if (StringUtils.isNotBlank(runtimeLocationId)) {
            return String.format("%s_%s_TESTING_BASIC", agentId, runtimeLocationId);
        }
        return String.format("%s_TESTING_BASIC", agentId);
    }

}
