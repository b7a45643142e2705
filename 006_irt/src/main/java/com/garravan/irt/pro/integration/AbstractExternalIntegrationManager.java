/*
 * At bean initialization, walks every active organization, loads its agents, keeps only those on
 * the PRO platform and hands them to the subclass's doIntegration. A failure for one organization
 * is logged through the subclass logger and the loop moves on, so one bad organization does not
 * stop the rest. Subclasses supply only the integration step and the logger.
 */
package com.garravan.irt.pro.integration;

import com.garravan.irt.common.dto.criteria.AgentSearchCriteria;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.dao.AgentMapper;
import com.garravan.irt.dao.daowrapper.OrganizationDao;

import jakarta.annotation.PostConstruct;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.ListUtils;
import org.slf4j.Logger;

public abstract class AbstractExternalIntegrationManager {

    private final OrganizationDao organizationDao;
    private final AgentMapper agentMapper;

    public AbstractExternalIntegrationManager(
        OrganizationDao organizationDao,
        AgentMapper agentMapper) {

        this.organizationDao = organizationDao;
        this.agentMapper = agentMapper;
    }

    @PostConstruct
    public void initialize() {
        List<String> organizationIds = organizationDao.getActiveOrganizationIds();
        for (String organizationId : organizationIds) {
            try {
                AgentSearchCriteria agentSearchCriteria = new AgentSearchCriteria(organizationId);
                List<Agent> agents = agentMapper.searchByCriteria(agentSearchCriteria);
                // Organizations with no agents skip doIntegration entirely, but when agents exist
                // and none are PRO, doIntegration still runs with an empty list.
                if (CollectionUtils.isNotEmpty(agents)) {
                    List<Agent> proAgents = filterProAgents(agents);
                    doIntegration(proAgents);
                }
            } catch (Exception ex) {
                getLogger().error(String.format("Cannot complete external integration for for organization %s: ", organizationId), ex);
            }
        }
    }

    public static List<Agent> filterProAgents(List<Agent> agents) {
        // ListUtils.select builds a new list and leaves the input untouched; an agent with a null
        // platform is dropped because PRO.equals(null) is false.
        return ListUtils.select(agents, agent -> Platform.PRO.equals(agent.getPlatform()));
    }

    protected abstract void doIntegration(List<Agent> agents);

    protected abstract Logger getLogger();
}
