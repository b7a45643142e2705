/*
 * Lombok-built bean that a public API client sends to create an agent; convertToAgent hands it to
 * the shared mapper instance. toString leaves out the password, so logging the request doesn't
 * print it. The required marks in Schema only shape the OpenAPI description; nothing in this class
 * checks them.
 */
package com.garravan.irt.rest.publicapi.v1.dto.agent;

import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.common.model.enumeration.ProMessagesDownloadingWay;
import com.garravan.irt.common.model.enumeration.ProMessagesRetrievingWay;
import com.garravan.irt.common.model.enumeration.ProSystemVersion;
import com.garravan.irt.common.model.enumeration.Protocol;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Public API body for creating an agent; mapped to Agent by AgentStructMapperV1.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString(exclude = "password")
public class AgentCreationRequestV1 {

    @Schema(requiredMode = Schema.RequiredMode.REQUIRED)
    private Platform platform;

    @Schema(requiredMode = Schema.RequiredMode.REQUIRED)
    private String systemId;

    @Schema(requiredMode = Schema.RequiredMode.REQUIRED)
    private String host;

    /**
     * Primitive, so an absent port reads 0, whereas jmsPort is an Integer and stays null when
     * absent.
     */
    private int port;

    private Protocol protocol;

    private String username;

    private String password;

    /**
     * Primitive booleans, this and the ones below, read false when the body omits them.
     */
    private boolean virtual;

    private String defaultSplitterScenarioId;

    private String poolingCronExpression;

    private String trackedObjectsSynchronizationCronExpression;

    private ProSystemVersion proSystemVersion;

    private ProMessagesRetrievingWay proMessagesRetrievingWay;

    private ProMessagesDownloadingWay proMessagesDownloadingWay;

    private boolean jmsIntegrationEnabled;

    private String jmsHost;

    private Integer jmsPort;

    private boolean wsPollingEnabled;

    private boolean automaticTrackedObjectsSynchronizationEnabled;

    private boolean processAutomaticTrackedObjectsSynchronizationForcibly;

    private String messageProcessingHost;

    /**
     * The mapper fills only the deserialized additional data, so it is serialized before the agent
     * is returned.
     */
    public Agent convertToAgent() {
        Agent agent = AgentStructMapperV1.INSTANCE.agentCreationRequestV1ToAgent(this);
        agent.serializeAdditionalData();
        return agent;
    }
}
