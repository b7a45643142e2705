/*
 * Answers agent lookup queries for one organization at a time. Single-agent reads go through
 * AgentDao or AgentMapper, and some of them throw ApplicationException instead of returning null.
 * List searches build an AgentSearchCriteria for the organization, then filter and sort the
 * returned list in place. Decentral adapter engines are found by scanning the non-virtual PRO
 * agents and matching on parent agent id and label. Some methods replace passwords with a stub
 * before returning. Others attach consumer and integration-object counts to agents, or ask
 * external clients for an agent's time zone and global configuration.
 */
package com.garravan.irt.service;

import com.garravan.commons.Utils;
import com.garravan.irt.common.dto.criteria.AgentSearchCriteria;
import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.facade.AgentServiceFacade;
import com.garravan.irt.common.model.AbstractEntity;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.common.model.projection.PairOfStringAndInteger;
import com.garravan.irt.dao.AgentMapper;
import com.garravan.irt.dao.ConsumerMapper;
import com.garravan.irt.dao.IntegrationObjectMapper;
import com.garravan.irt.dao.daowrapper.AgentDao;
import com.garravan.irt.pro.adaptermessagemonitor.AdapterMessageMonitorClient;
import com.garravan.irt.service.webpagescraping.AgentGlobalConfigurationService;
import com.garravan.irt.service.webpagescraping.dto.AgentGlobalConfiguration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.xml.datatype.XMLGregorianCalendar;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.camel.Header;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor
public class AgentSearchService implements AgentServiceFacade {

    private final AgentDao agentDao;
    private final AgentMapper agentMapper;
    private final ConsumerMapper consumerMapper;
    private final IntegrationObjectMapper integrationObjectMapper;
    private final AdapterMessageMonitorClient adapterMessageMonitorClient;
    private final AgentGlobalConfigurationService agentGlobalConfigurationService;

    /**
     * Parameters are bound from the Camel message headers agentId, organizationId and batchMode.
     * The DAO result is returned without a null check, unlike getAgentByIdAndOrganizationId, which
     * throws on a miss.
     */
    public Agent getById(@Header("agentId") String id, @Header("organizationId") String organizationId, @Header("batchMode") Boolean batchMode) {
        log.debug("#getById(String id, String organizationId, boolean batchMode): {}, {}, {}", id, organizationId, batchMode);
        if (batchMode == null) {
            log.warn("batchMode is null so false will be used instead");
            batchMode = false;
        }
        return agentDao.getByIdAndOrganizationId(id, organizationId, batchMode);
    }

    public Agent getAgentByIdAndOrganizationId(String agentId, String organizationId) {
        return getAgentByIdAndOrganizationId(agentId, organizationId, false);
    }

    /**
     * Throws ApplicationException when nothing is found, so callers never receive null.
     */
    public Agent getAgentByIdAndOrganizationId(String agentId, String organizationId, boolean batchMode) {
        log.debug("#getAgentByIdAndOrganizationId(String agentId, String organizationId, boolean batchMode): {}, {}, {}", agentId, organizationId, batchMode);
        Agent agent = agentDao.getByIdAndOrganizationId(agentId, organizationId, batchMode);
        if (agent == null) {
            throw new ApplicationException(String.format("Can't find Agent by id %s", agentId));
        }
        return agent;
    }

    /**
     * Reads through agentMapper directly rather than agentDao, and stubs the password on the
     * returned agent.
     */
    public Agent getByIdWithStubbedPassword(String id, String organizationId) {
        log.debug("#getByIdWithStubbedPassword(String id, String organizationId: {}, {}", id, organizationId);
        Agent agent = agentMapper.getByIdAndOrganizationId(id, organizationId);
        Agent.replacePasswordByStub(agent);
        return agent;
    }

    public Agent getBySystemIdWithStubbedPassword(String systemId, String organizationId) {
        log.debug("#getBySystemIdWithStubbedPassword(String systemId, String organizationId): {}, {}", systemId, organizationId);
        Agent agent = agentMapper.getBySystemIdAndOrganizationId(systemId, organizationId);
        Agent.replacePasswordByStub(agent);
        return agent;
    }

    /**
     * Returns the system ids of getLicensedSystems, in the same order as that list.
     */
    public List<String> getPersistedLicensedSystemIds(String organizationId, boolean excludeProductionSystems, boolean batchMode) {
        List<Agent> licensedSystems = getLicensedSystems(organizationId, excludeProductionSystems, batchMode);
        return Utils.getValuesList(licensedSystems, Agent::getSystemId);
    }

    /**
     * Queries with only the organization set and bypasses this class's searchByCriteria. As a
     * result, decentral and unsecured agents are kept and no sorting is applied.
     */
    public List<Agent> getLicensedSystems(String organizationId, boolean excludeProductionSystems, boolean batchMode) {
        AgentSearchCriteria agentSearchCriteria = new AgentSearchCriteria(organizationId);
        List<Agent> agents = agentDao.searchByCriteria(agentSearchCriteria, batchMode);
        // When excludeProductionSystems is false, the predicate is always true and every agent
        // stays. When it is true, agents whose additional data marks them as production are
        // removed.
        CollectionUtils.filter(
            agents,
            agent -> !excludeProductionSystems || !agent.getDeserializedAdditionalData().isProductionSystem()
        );
        Agent.replacePasswordByStub(agents);
        return agents;
    }

    public List<Agent> getLicensedTestSystems(List<Platform> platforms, String organizationId, boolean batchMode) {
        AgentSearchCriteria licensedTestSystemsSearchCriteria = new AgentSearchCriteria(organizationId);
        licensedTestSystemsSearchCriteria.setPlatforms(platforms);
        // Calls this class's searchByCriteria rather than the DAO, so the decentral and secured
        // filters and the sort by system id apply according to the criteria's include flags.
        List<Agent> agents = searchByCriteria(licensedTestSystemsSearchCriteria, batchMode);
        Agent.replacePasswordByStub(agents);
        return agents;
    }

    /**
     * Filters the list returned by the DAO in place, then sorts it by system id in ascending
     * String order. For example, agents B (decentral), A and C (not secured), with both include
     * flags false, leave only [A].
     */
    public List<Agent> searchByCriteria(AgentSearchCriteria searchCriteria, boolean batchMode) {
        log.debug("#searchByCriteria(AgentSearchCriteria searchCriteria, boolean batchMode): {}, {}", searchCriteria, batchMode);
        List<Agent> agents = agentDao.searchByCriteria(searchCriteria, batchMode);
        if (!searchCriteria.isIncludeDecentralAdapterEngines()) {
            CollectionUtils.filter(
                agents,
                agent -> !agent.getDeserializedAdditionalData().isDecentralAdapterEngine()
            );
        }
        if (!searchCriteria.isIncludeNotSecuredAgents()) {
            CollectionUtils.filter(
                agents,
                Agent::isSecuredTestSystem
            );
        }
        agents.sort(Comparator.comparing(Agent::getSystemId));
        return agents;
    }

    /**
     * Returns the first matching agent in DAO order and throws ApplicationException if none
     * matches. parentAgentId must be non-null because equals is called on it.
     */
    public Agent getDecentralAgent(
        String decentralAdapterEngineLabel,
        String parentAgentId,
        String organizationId,
        boolean batchMode
    ) {
        log.debug("#getDecentralAgent(String decentralAdapterEngineLabel, String parentAgentId, String organizationId, boolean batchMode): {}, {}, {}, {}", decentralAdapterEngineLabel, parentAgentId, organizationId, batchMode);
        // An empty label becomes null, so StringUtils.equals matches an agent whose stored label
        // is null. For example, label "" matches a child agent with no label.
        if (StringUtils.isEmpty(decentralAdapterEngineLabel)) {
            decentralAdapterEngineLabel = null;
        }
        AgentSearchCriteria agentSearchCriteria = new AgentSearchCriteria(organizationId);
        agentSearchCriteria.setPlatforms(Collections.singletonList(Platform.PRO));
        // Only non-virtual PRO agents are candidates, the same set that
        // getDecentralAgentsForParentAgent scans.
        agentSearchCriteria.setVirtual(false);
        List<Agent> agents = agentDao.searchByCriteria(agentSearchCriteria, batchMode);
        for (Agent agent : agents) {
            if (agent.getDeserializedAdditionalData().isDecentralAdapterEngine()
                && parentAgentId.equals(agent.getDeserializedAdditionalData().getDecentralAdapterEngineSettings().getParentAgentId())
                && StringUtils.equals(decentralAdapterEngineLabel, agent.getDeserializedAdditionalData().getDecentralAdapterEngineSettings().getDecentralAdapterEngineLabel())) {
                return agent;
            }
        }
        throw new ApplicationException(String.format("Agent is not found by parentAgentId = %s, decentralAdapterEngineLabel = %s", parentAgentId, decentralAdapterEngineLabel));
    }

    /**
     * Uses the same candidates as getDecentralAgent but ignores the label, so every child of the
     * parent is returned. The result is an empty list when there are none.
     */
    public List<Agent> getDecentralAgentsForParentAgent(String parentAgentId, String organizationId, boolean batchMode) {
        log.debug("#getDecentralAgentsForParentAgent(String parentAgentId, String organizationId, boolean batchMode): {}, {}, {}", parentAgentId, organizationId, batchMode);
        AgentSearchCriteria agentSearchCriteria = new AgentSearchCriteria(organizationId);
        agentSearchCriteria.setPlatforms(Collections.singletonList(Platform.PRO));
        agentSearchCriteria.setVirtual(false);
        List<Agent> agents = agentDao.searchByCriteria(agentSearchCriteria, batchMode);
        List<Agent> decentralAgent = new ArrayList<>();
        for (Agent agentToCheck : agents) {
            if (agentToCheck.getDeserializedAdditionalData().isDecentralAdapterEngine()
                && parentAgentId.equals(agentToCheck.getDeserializedAdditionalData().getDecentralAdapterEngineSettings().getParentAgentId())) {
                decentralAgent.add(agentToCheck);
            }
        }
        return decentralAgent;
    }

    /**
     * Reads through agentMapper, with no batch mode and no password stubbing. Counts come from one
     * grouped query per kind covering all agent ids.
     */
    public List<Agent> getWithNumberOfRelatedObjects(String organizationId) {
        log.debug("#getWithNumberOfRelatedObjects(String organizationId): {}", organizationId);
        AgentSearchCriteria agentSearchCriteria = new AgentSearchCriteria(organizationId);
        List<Agent> agents = agentMapper.searchByCriteria(agentSearchCriteria);

        // The id-to-agent map points at the same objects held in the list, so counts set through
        // the map show up in the returned list.
        Map<String, Agent> agentMap = Utils.buildIdToObjectMap(agents, AbstractEntity::getId);
        List<String> ids = Utils.getValuesList(agents, AbstractEntity::getId);

        List<PairOfStringAndInteger> countOfConsumersByAgentIds = consumerMapper.getCountOfConsumersByAgentIds(ids);
        for (PairOfStringAndInteger pair : countOfConsumersByAgentIds) {
            // In each pair, left is an agent id and right is its count; for example, ("a1", 3)
            // sets agent a1's consumer count to 3. Agents absent from the result keep whatever
            // count value they already had.
            agentMap.get(pair.getLeft()).setNumberOfConsumers(pair.getRight());
        }

        List<PairOfStringAndInteger> countOfIntegrationObjectsByAgentIds = integrationObjectMapper.getCountOfIntegrationObjectsByAgentIds(ids);
        for (PairOfStringAndInteger pair : countOfIntegrationObjectsByAgentIds) {
            agentMap.get(pair.getLeft()).setNumberOfIntegrationObjects(pair.getRight());
        }

        agents.sort(Comparator.comparing(Agent::getSystemId));
        return agents;
    }

    /**
     * Uses the two-argument DAO lookup and throws ApplicationException when the agent is not found
     * for that organization.
     */
    public Agent retrieveAgentIfBelongsToOrganization(String agentId, String organizationId) {
        Agent targetAgent = agentDao.getByIdAndOrganizationId(agentId, organizationId);
        if (targetAgent == null) {
            throw new ApplicationException(String.format("Cannot find agent with id %s", agentId));
        }
        return targetAgent;
    }

    /**
     * Asks the adapter message monitor for a date using an empty filter. It then returns the time
     * zone id of that date converted to a GregorianCalendar, which comes from the date's time zone
     * offset.
     */
    public String fetchTimezone(Agent agent) {
        XMLGregorianCalendar xmlGregorianCalendar = adapterMessageMonitorClient.getDateUsingEmptyFilter(agent);
        return xmlGregorianCalendar.toGregorianCalendar().getTimeZone().getID();
    }

    /**
     * Passes straight through to AgentGlobalConfigurationService.
     */
    public AgentGlobalConfiguration fetchAgentGlobalOptions(Agent agent) {
        return agentGlobalConfigurationService.fetchAgentGlobalConfiguration(agent);
    }

}
