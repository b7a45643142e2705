/*
 * Update request for an agent: every creation-request field plus a required id, converted to an
 * Agent through the shared mapper.
 */
package com.garravan.irt.rest.publicapi.v1.dto.agent;

import com.garravan.irt.common.model.Agent;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@NoArgsConstructor
@AllArgsConstructor
public class AgentUpdateRequestV1 extends AgentCreationRequestV1 {

    @Schema(requiredMode = Schema.RequiredMode.REQUIRED)
    private String id;

    @Override
    public Agent convertToAgent() {
        Agent agent = AgentStructMapperV1.INSTANCE.agentUpdateRequestV1ToAgent(this);
        // The mapper fills only the deserialized additional data, so serializing is left to this
        // step.
        agent.serializeAdditionalData();
        return agent;
    }
}
