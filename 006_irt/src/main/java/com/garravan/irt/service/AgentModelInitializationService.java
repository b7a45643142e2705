/*
 * Prepares Agent objects for the API hub and related setup. It builds a new API hub agent with a
 * fixed HTTPS endpoint, carrying over identity, credentials and synchronization settings from a
 * request agent. It also merges a fixed set of ignored paths into an agent's ignore list, and
 * registers a signing OAuth client whose credentials are stored in the agent. The two static
 * helpers use no injected state. Only the client registration goes through the injected
 * IrtOauthClientService. All three write into the agent's deserialized additional data in place
 * and do not persist the agent.
 */
package com.garravan.irt.service;

import com.garravan.irt.common.dto.request.RegisterOauthClientRequest;
import com.garravan.irt.common.dto.response.RegisterOauthClientResponse;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.common.model.enumeration.Protocol;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor
public class AgentModelInitializationService {

    private final IrtOauthClientService irtOauthClientService;

    /**
     * Builds a fresh agent instead of changing the request agent, so only the copied fields carry
     * over. Protocol, host, port and platform from the request are ignored in favour of fixed
     * values. Both agents' additional data is read and written through
     * getDeserializedAdditionalData with no null check.
     */
    public static Agent createApiHubAgent(Agent agentFromRequest) {
        Agent agent = new Agent();
        agent.setProtocol(Protocol.https);
        agent.setHost("api.sap.com");
        agent.setPort(443);
        agent.setPlatform(Platform.API_HUB);
        agent.setId(agentFromRequest.getId());
        agent.setSystemId(agentFromRequest.getSystemId());
        agent.setUsername(agentFromRequest.getUsername());
        agent.setPassword(agentFromRequest.getPassword());
        agent.getDeserializedAdditionalData().setAutomaticCttSynchronizationEnabled(
                agentFromRequest.getDeserializedAdditionalData().isAutomaticCttSynchronizationEnabled());
        agent.getDeserializedAdditionalData().setProcessAutomaticCttSynchronizationForcibly(
                agentFromRequest.getDeserializedAdditionalData().isProcessAutomaticCttSynchronizationForcibly());
        agent.getDeserializedAdditionalData().setSynchronizationCronExpression(
                agentFromRequest.getDeserializedAdditionalData().getSynchronizationCronExpression());
        return agent;
    }

    /**
     * Adds six fixed paths to whatever ignore set already exists. Because the target is a Set,
     * calling this twice leaves no duplicates.
     */
    public static void addDefaultIgnoreFiles(Agent agent) {
        Set<String> ignoreFiles = agent.getDeserializedAdditionalData().getIgnoreFiles();
        if (ignoreFiles == null) {
            // A null ignore set is replaced by a new one. The setter call below is what stores
            // that new set on the agent.
            ignoreFiles = new HashSet<>();
        }
        ignoreFiles.add("src/test");
        ignoreFiles.add("build.gradle");
        ignoreFiles.add("gradle.properties");
        ignoreFiles.add("settings.gradle");
        ignoreFiles.add("Documentation.xlsx");
        ignoreFiles.add("pipeline-validation.txt");
        agent.getDeserializedAdditionalData().setIgnoreFiles(ignoreFiles);
    }

    /**
     * The client name embeds the system id, so system id "QAS" gives the name "idp:sign for QAS",
     * with the single scope idp:sign. Only the returned client id and secret are kept, written
     * into the agent's additional data; the caller must still save the agent.
     */
    public void registerIdpApiClient(Agent agent, String organizationId, String currentUserName) {
        RegisterOauthClientRequest registerOauthClientRequest = new RegisterOauthClientRequest();
        registerOauthClientRequest.setClientName(String.format("idp:sign for %s", agent.getSystemId()));
        registerOauthClientRequest.setScopes(Collections.singletonList("idp:sign"));
        RegisterOauthClientResponse registerOauthClientResponse = irtOauthClientService.registerOauthClient(registerOauthClientRequest, organizationId, currentUserName);
        agent.getDeserializedAdditionalData().setIdpApiClientId(registerOauthClientResponse.getClientId());
        agent.getDeserializedAdditionalData().setIdpApiClientSecret(registerOauthClientResponse.getClientSecret());
    }

}
