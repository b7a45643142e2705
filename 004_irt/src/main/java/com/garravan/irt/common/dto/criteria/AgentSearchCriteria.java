/*
 * Holds the filters for an agent lookup scoped to one organization: platform, agent id and agent
 * system id lists, a host, a certificate id, a nullable virtual flag and two inclusion switches.
 * Instances come from three places: the one-argument constructor plus setters,
 * builder(organizationId), or copyAgentSearchCriteria. Lombok generates the accessors, toString
 * and the builder.
 */
package com.garravan.irt.common.dto.criteria;

import com.garravan.irt.common.model.enumeration.Platform;

import java.util.List;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class AgentSearchCriteria extends AbstractEntitySearchCriteria {

    private List<Platform> platforms;
    /**
     * Boxed so it can stay null, unlike the two primitive switches below, which always hold true
     * or false.
     */
    private Boolean virtual;
    private List<String> agentIds;
    private List<String> agentSystemIds;
    private String host;
    private String sapPassportCertificateId;
    private boolean includeDecentralAdapterEngines;
    /**
     * The true initializer applies only to objects made by the one-argument constructor. The
     * builder constructor assigns its argument instead, so a builder that never sets this switch
     * passes false.
     */
    private boolean includeNotSecuredAgents = true;

    public AgentSearchCriteria(String organizationId) {
        super(organizationId);
    }

    @Builder(builderMethodName = "hiddenBuilder", toBuilder = true)
    public AgentSearchCriteria(
        String organizationId,
        List<Platform> platforms,
        Boolean virtual,
        List<String> agentIds,
        List<String> agentSystemIds,
        String host,
        String sapPassportCertificateId,
        boolean includeDecentralAdapterEngines,
        boolean includeNotSecuredAgents
    ) {
        super(organizationId);
        this.platforms = platforms;
        this.virtual = virtual;
        this.agentIds = agentIds;
        this.agentSystemIds = agentSystemIds;
        this.host = host;
        this.sapPassportCertificateId = sapPassportCertificateId;
        this.includeDecentralAdapterEngines = includeDecentralAdapterEngines;
        this.includeNotSecuredAgents = includeNotSecuredAgents;
    }

    /**
     * Returns the builder with the organization id already set, so callers chain only the filters.
     * hiddenBuilder() on its own starts with no organization.
     */
    public static AgentSearchCriteriaBuilder builder(String organizationId) {
        return AgentSearchCriteria.hiddenBuilder().organizationId(organizationId);
    }
    /**
     * Makes a field-by-field shallow copy, so the new object holds the same list references as the
     * source and changing a list changes it for both. Reassigning a field on the copy leaves the
     * source untouched. A null argument fails on its first getter call.
     */
    public static AgentSearchCriteria copyAgentSearchCriteria(AgentSearchCriteria agentSearchCriteria) {
        AgentSearchCriteria newAgentSearchCriteria = new AgentSearchCriteria(agentSearchCriteria.getOrganizationId());
        newAgentSearchCriteria.setPlatforms(agentSearchCriteria.getPlatforms());
        newAgentSearchCriteria.setVirtual(agentSearchCriteria.getVirtual());
        newAgentSearchCriteria.setAgentIds(agentSearchCriteria.getAgentIds());
        newAgentSearchCriteria.setAgentSystemIds(agentSearchCriteria.getAgentSystemIds());
        newAgentSearchCriteria.setHost(agentSearchCriteria.getHost());
        newAgentSearchCriteria.setSapPassportCertificateId(agentSearchCriteria.getSapPassportCertificateId());
        newAgentSearchCriteria.setIncludeDecentralAdapterEngines(agentSearchCriteria.isIncludeDecentralAdapterEngines());
        newAgentSearchCriteria.setIncludeNotSecuredAgents(agentSearchCriteria.isIncludeNotSecuredAgents());
        return newAgentSearchCriteria;
    }

}
