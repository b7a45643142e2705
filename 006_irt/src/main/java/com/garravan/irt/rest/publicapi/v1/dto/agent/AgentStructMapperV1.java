/*
 * Converts public v1 agent bodies to Agent and an Agent back to AgentV1; INSTANCE is one shared
 * implementation used by callers such as convertToAgent.
 */
package com.garravan.irt.rest.publicapi.v1.dto.agent;

import com.garravan.irt.common.model.Agent;

/**
 * Implemented by the hand-written AgentStructMapperV1Impl.
 */
public interface AgentStructMapperV1 {

    AgentStructMapperV1 INSTANCE = new AgentStructMapperV1Impl();

    Agent agentCreationRequestV1ToAgent(AgentCreationRequestV1 agentCreationRequestV1);

    Agent agentUpdateRequestV1ToAgent(AgentUpdateRequestV1 agentUpdateRequestV1);

    AgentV1 agentToAgentV1(Agent agent);
}
