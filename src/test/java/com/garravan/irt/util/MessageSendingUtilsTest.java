package com.garravan.irt.util;

import static org.assertj.core.api.Assertions.assertThat;

import com.garravan.integration.common.entity.AuthenticationType;
import com.garravan.integration.common.entity.message_sender.MessageSendingAdditionalProperties;
import com.garravan.irt.common.model.Agent;

import org.junit.jupiter.api.Test;

class MessageSendingUtilsTest {

    private static Agent agent(String additionalDataJson) {
        Agent agent = new Agent();
        agent.setId("agent-1");
        agent.setAdditionalData(additionalDataJson);
        return agent;
    }

    @Test
    void storedOauthFlagChoosesTheSendingModeAndClientKey() {
        MessageSendingAdditionalProperties oauth = MessageSendingUtils.createMessageSendingAdditionalPropertiesByAgent(
            agent("{\"doUseOAuthForTesting\":true,\"oauthUrl\":\"https://auth.example.com/oauth/token\"}"), "rl-1", true);
        assertThat(oauth.getAuthenticationType()).isEqualTo(AuthenticationType.OAUTH);
        assertThat(oauth.getOauthUrl()).isEqualTo("https://auth.example.com/oauth/token");
        assertThat(oauth.getRestTemplateWrapperKey()).isEqualTo("agent-1_rl-1_TESTING_OAUTH");
        assertThat(oauth.isCsrfProtected()).isTrue();

        MessageSendingAdditionalProperties basic = MessageSendingUtils.createMessageSendingAdditionalPropertiesByAgent(
            agent("{\"oauthUrl\":\"https://auth.example.com/oauth/token\"}"), null, false);
        assertThat(basic.getAuthenticationType()).isEqualTo(AuthenticationType.BASIC);
        assertThat(basic.getOauthUrl()).isNull();
        assertThat(basic.getRestTemplateWrapperKey()).isEqualTo("agent-1_TESTING_BASIC");
        assertThat(basic.isCsrfProtected()).isFalse();

        assertThat(MessageSendingUtils.createMessageSendingAdditionalPropertiesByAgent(agent(null), " ", false).getRestTemplateWrapperKey())
            .isEqualTo("agent-1_TESTING_BASIC");
        assertThat(MessageSendingUtils.buildKeyForMessageSendingUsingOAuthAuthentication("agent-1", ""))
            .isEqualTo("agent-1_TESTING_OAUTH");
    }
}
