/*
 * Agent as returned by the public v1 API, built from an Agent by the shared mapper's
 * agentToAgentV1.
 */
package com.garravan.irt.rest.publicapi.v1.dto.agent;

import com.garravan.irt.common.model.Agent;

import lombok.ToString;

@ToString
public class AgentV1 extends AgentUpdateRequestV1 {

    public static AgentV1 createFromAgent(Agent agent) {
        AgentV1 agentV1 = AgentStructMapperV1.INSTANCE.agentToAgentV1(agent);
        return agentV1;
    }
}
