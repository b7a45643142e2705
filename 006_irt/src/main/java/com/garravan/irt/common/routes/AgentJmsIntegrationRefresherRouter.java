/*
 * Periodically finds, for each active organization, the PRO agents with JMS integration enabled,
 * tests each agent's JMS connection, and passes the failures to
 * jmsIntegrationManager.refreshJmsConfiguration. The scheduler route splits the active
 * organization ids and builds a jobRunId for each organization and minute. That jobRunId goes
 * through a Hazelcast-backed idempotent consumer, so a given organization and minute is handled
 * once across nodes joined to the same cluster. getProAgentsWithEnabledJmsIntegration supplies the
 * agent list, which reaches the refresher route only when it is non-empty. That route calls
 * testJmsConnectionAndReturnFailedAgents and forwards what it returns.
 */
package com.garravan.irt.common.routes;

import com.garravan.irt.common.dto.criteria.AgentSearchCriteria;
import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.common.model.enumeration.ProMessagesRetrievingWay;
import com.garravan.irt.service.AgentSearchService;
import com.garravan.irt.service.ProConfigurationTester;
import com.hazelcast.core.HazelcastInstance;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lombok.RequiredArgsConstructor;

import org.apache.camel.Header;
import org.apache.camel.LoggingLevel;
import org.apache.camel.builder.RouteBuilder;
import org.apache.camel.processor.idempotent.hazelcast.HazelcastIdempotentRepository;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.ListUtils;
import org.apache.commons.lang3.time.FastDateFormat;
import org.springframework.stereotype.Component;

import static com.garravan.irt.common.jobs.Constants.CoreRoutes.AGENT_JMS_INTEGRATION_REFRESHER_ROUTE;
import static com.garravan.irt.common.jobs.Constants.CoreRoutes.AGENT_JMS_INTEGRATION_REFRESHER_SCHEDULER_ROUTE;

@Component
@RequiredArgsConstructor
public class AgentJmsIntegrationRefresherRouter extends RouteBuilder {

    private final HazelcastInstance hazelcastInstance;
    private final ProConfigurationTester proConfigurationTester;
    private final AgentSearchService agentSearchService;

    @Override
    public void configure() throws Exception {

        // Keys live in a Hazelcast structure under this name, so every node joined to the same
        // cluster sees the jobRunIds recorded by the others; nothing in this file removes a key
        // once it is added.
        HazelcastIdempotentRepository repository = new HazelcastIdempotentRepository(
            hazelcastInstance,
            "agentJmsIntegrationRefresherIdempotentRepository"
        );

        // The pattern has minute resolution: fire times within the same minute format to the same
        // twelve digits and therefore yield the same jobRunId.
        FastDateFormat dateFormat = FastDateFormat.getInstance("yyyyMMddHHmm");

        // organizationDao.getActiveOrganizationIds yields the id list; each id becomes its own
        // split exchange and is copied into the organizationId header, which the lookup method and
        // the log lines read.
        from(AGENT_JMS_INTEGRATION_REFRESHER_SCHEDULER_ROUTE.sourceChannel).routeId(AGENT_JMS_INTEGRATION_REFRESHER_SCHEDULER_ROUTE.routeId).startupOrder(AGENT_JMS_INTEGRATION_REFRESHER_SCHEDULER_ROUTE.order)
            .log(LoggingLevel.TRACE, log, "Executing jms integration refresher")
            .bean("organizationDao", "getActiveOrganizationIds")
            .split(simple("${body}"))
                .setHeader("organizationId", simple("${body}"))
                .process(exchange -> exchange.getIn().setHeader("jobRunId", String.format("%s-%s", exchange.getIn().getHeader("organizationId"), dateFormat.format(exchange.getIn().getHeader("fireTime")))))
                .idempotentConsumer(simple("${header.jobRunId}"), repository)
                .delay(50)
                    .bean(this, "getProAgentsWithEnabledJmsIntegration")
                    .choice()
                        .when(simple("${body.size()} > 0"))
                            .to(AGENT_JMS_INTEGRATION_REFRESHER_ROUTE.sourceChannel)
                        .endChoice()
                        .otherwise()
                            .log(LoggingLevel.TRACE, log, "PRO agents with active JMS integration were not found for organization ${header.organizationId}")
                        .endChoice()
                    .end()
                .end()
            .end()
        ;

        // The body arrives as the agent list from the scheduler route; after the test step it is
        // replaced by the failed subset, and that subset is what refreshJmsConfiguration receives.
        from(AGENT_JMS_INTEGRATION_REFRESHER_ROUTE.sourceChannel)
            .routeId(AGENT_JMS_INTEGRATION_REFRESHER_ROUTE.routeId).startupOrder(AGENT_JMS_INTEGRATION_REFRESHER_ROUTE.order)
            .log(LoggingLevel.TRACE, log, "Checking jms integration for ${body.size()} agents of organization ${header.organizationId}")
            .bean(this, "testJmsConnectionAndReturnFailedAgents")
            .choice()
                .when(simple("${body.size()} > 0"))
                    .log(LoggingLevel.WARN, log, "Trying to refresh JMS context for ${body.size()} agents with failed connection test")
                    .bean("jmsIntegrationManager", "refreshJmsConfiguration")
                .endChoice()
                .otherwise()
                    .log(LoggingLevel.TRACE, log, "JMS connection for processed agents of organization ${header.organizationId} is successful")
                .endChoice()
            .end()
        ;
    }

    /**
     * Searches the organization's agents restricted to the PRO platform and keeps those that are
     * not virtual, retrieve messages through AGENT_COMPONENT and have JMS integration enabled in
     * their deserialized additional data; ListUtils.select returns a new list, which may be empty.
     */
    public List<Agent> getProAgentsWithEnabledJmsIntegration(@Header("organizationId") String organizationId) {
        log.trace("#getProAgentsWithEnabledJmsIntegration(String organizationId): {}", organizationId);
        AgentSearchCriteria agentSearchCriteria = new AgentSearchCriteria(organizationId);
        agentSearchCriteria.setPlatforms(Collections.singletonList(Platform.PRO));
        return ListUtils.select(agentSearchService.searchByCriteria(agentSearchCriteria, false), proAgent ->
            !proAgent.isVirtual() &&
            proAgent.getDeserializedAdditionalData().getProMessagesRetrievingWay().equals(ProMessagesRetrievingWay.AGENT_COMPONENT) &&
            proAgent.getDeserializedAdditionalData().isJmsIntegrationEnabled()
        );
    }

    /**
     * Tests each agent in order with proConfigurationTester.checkJmsConnection and collects those
     * whose check throws ApplicationException; null or empty input returns a fresh empty list, so
     * the route's size check still works.
     */
    public List<Agent> testJmsConnectionAndReturnFailedAgents(List<Agent> agents) {
        log.trace("#testJmsConnectionAndReturnFailedAgents(List<Agent> agents): {}", agents);
        if (CollectionUtils.isEmpty(agents)) {
            return new ArrayList<>();
        }
        List<Agent> failedAgents = new ArrayList<>();
        for (Agent agent : agents) {
            try {
                log.trace("Checking JMS connection for agent {} of organization {}", agent.getSystemId(), agent.getOrganizationId());
                proConfigurationTester.checkJmsConnection(agent);
                log.trace("JMS connection test is successful for agent {} of organization {}", agent.getSystemId(), agent.getOrganizationId());
            } catch (ApplicationException ex) {
                log.warn("JMS connection is not established for agent {} of organization {}", agent.getSystemId(), agent.getOrganizationId());
                failedAgents.add(agent);
            }
        }
        return failedAgents;
    }
}
