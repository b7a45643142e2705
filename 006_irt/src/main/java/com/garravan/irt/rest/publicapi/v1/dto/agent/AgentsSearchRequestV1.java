/*
 * Search filter for agents in the public v1 API, turned into an AgentSearchCriteria scoped to an
 * organization id that the caller supplies.
 */
package com.garravan.irt.rest.publicapi.v1.dto.agent;

import com.garravan.irt.common.dto.criteria.AgentSearchCriteria;
import com.garravan.irt.common.model.enumeration.Platform;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@Schema(description = "If a field is null it will just not be added to the select request, so all objects with any value of that field can be selected")
public class AgentsSearchRequestV1 {

    @Schema(description = "Platform type", allowableValues = "PRO, CPI", example = "PRO")
    private List<Platform> platforms;

    /**
     * A Boolean, so null (no filter) can be told apart from false; the two include flags below are
     * primitives and can never be null.
     */
    @Schema(description = "Search only virtual agents")
    private Boolean virtual;

    @Schema(description = "List of agent ids")
    private List<String> agentIds;

    @Schema(description = "List of agent system ids")
    private List<String> agentSystemIds;

    @Schema(description = "Agent host")
    private String host;

    @Schema(description = "SAP Passport certificate id")
    private String sapPassportCertificateId;

    /**
     * Defaults to false, so a request that omits this field excludes decentral adapter engines.
     */
    @Schema(description = "If true, decentral adapter engines will be included. If false, they will be ignored")
    private boolean includeDecentralAdapterEngines;

    /**
     * Defaults to true, so a request that omits this field still includes agents that are not
     * secured.
     */
    @Schema(description = "If true, agents with a flag securedTestSystem=false will be included. If false, they will be ignored")
    private boolean includeNotSecuredAgents = true;

    /**
     * The organization id comes from the caller and not from the request body. The nine arguments
     * are positional, so their order must match the AgentSearchCriteria constructor.
     */
    public AgentSearchCriteria toAgentSearchCriteria(String organizationId) {
        return new AgentSearchCriteria(organizationId, platforms, virtual, agentIds, agentSystemIds, host, sapPassportCertificateId,
                includeDecentralAdapterEngines, includeNotSecuredAgents);
    }
}
