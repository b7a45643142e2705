/*
 * Manages an organization's consumers: it creates, updates, looks up and deletes them, tests a CPI
 * condition, and polls alerts on demand. createConsumer checks the agent, the license and that the
 * name is unique for the agent. It then inserts the consumer and, in the same transaction, a
 * default rule through RuleService. deleteById removes the consumer's rules through RuleService
 * before deleting the consumer row. createConsumer, and the CPI branch of updateConsumer, edit the
 * deserialized additional data and call serializeAdditionalData before the mapper write. The list
 * reads attach the Agent to each consumer, with one agent lookup per distinct agent id.
 */
package com.garravan.irt.service.supporttool;

import com.garravan.commons.Assert;
import com.garravan.commons.Utils;
import com.garravan.integration.common.entity.RequestContext;
import com.garravan.integration.cpi.client.MessageProcessingLogClient;
import com.garravan.irt.common.dto.criteria.ConsumerSearchCriteria;
import com.garravan.irt.common.dto.request.CreateConsumerRequest;
import com.garravan.irt.common.dto.request.UpdateConsumerRequest;
import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.exception.LicenseException;
import com.garravan.irt.common.integration.RequestContextCreationService;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.common.model.supporttool.Consumer;
import com.garravan.irt.common.model.supporttool.ConsumerType;
import com.garravan.irt.common.model.supporttool.Rule;
import com.garravan.irt.dao.AgentMapper;
import com.garravan.irt.dao.ConsumerMapper;
import com.garravan.irt.dao.RuleMapper;
import com.garravan.irt.service.LicenseService;
import com.garravan.irt.service.UserService;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Slf4j
@Service
@AllArgsConstructor
public class ConsumerService {

    private final AgentMapper agentMapper;
    private final ConsumerMapper consumerMapper;
    private final RuleMapper ruleMapper;
    private final UserService userService;
    private final RuleService ruleService;
    private final LicenseService licenseService;
    /**
     * Used only by testConsumerCondition, to run a condition against the agent's runtime.
     */
    private final MessageProcessingLogClient messageProcessingLogClient;
    private final AlertProcessingService alertProcessingService;
    private final RequestContextCreationService requestContextCreationService;

    /**
     * Spring's default rule applies here: an unchecked exception thrown by the rule insert also
     * rolls back the consumer insert. The checks that throw the checked LicenseException all run
     * before either write.
     */
    @Transactional
    public Consumer createConsumer(CreateConsumerRequest createConsumerRequest, String organizationId) throws LicenseException {
        log.debug("#createConsumer(CreateConsumerRequest createConsumerRequest, String organizationId): {}, {}", createConsumerRequest, organizationId);
        String agentSystemId = createConsumerRequest.getAgentSystemId();
        String consumerName = createConsumerRequest.getConsumerName();

        Agent agent = agentMapper.getBySystemIdAndOrganizationId(agentSystemId, organizationId);

        if (agent == null) {
            throw new ApplicationException(String.format("Agent with system id %s not found", agentSystemId));
        }

        // Decentral Adapter Engine agents are rejected before any license check or database write.
        if (agent.getDeserializedAdditionalData().isDecentralAdapterEngine()) {
            throw new ApplicationException(String.format("Consumer creation is not allowed for agent %s because it is Decentral Adapter Engine", agent.getSystemId()));
        }

        licenseService.validateMonitoringLicenseEndDate(organizationId, false);
        // Counts this agent as an extra monitored system only when it has no consumers yet.
        validateNumberOfSystemsForMonitoring(agent);

        ConsumerSearchCriteria consumerSearchCriteria = new ConsumerSearchCriteria(organizationId);
        consumerSearchCriteria.setAgentId(agent.getId());
        consumerSearchCriteria.setName(consumerName);
        List<Consumer> foundConsumers = consumerMapper.searchByCriteria(consumerSearchCriteria);

        // Any search result at all blocks creation, so names are unique per agent within the
        // organization.
        if (CollectionUtils.isNotEmpty(foundConsumers)) {
            throw new ApplicationException(String.format("Consumer %s already exists for agent %s", consumerName, agentSystemId));
        }

        // Read once, so the consumer and its default rule share the same createdBy value.
        String currentUserName = userService.retrieveCurrentUserName(false);
        Consumer consumer = new Consumer();
        consumer.setOrganizationId(organizationId);
        consumer.setName(consumerName);
        consumer.setAgentId(agent.getId());
        consumer.setCreationDate(new Date());
        consumer.setCreatedBy(currentUserName);
        consumer.setConsumerType(createConsumerRequest.getConsumerType());
        consumer.getDeserializedAdditionalData().setPlatform(agent.getPlatform());
        // Only CPI consumers store a condition, threshold rules and a runtime location. Other
        // platforms keep just the platform in their additional data.
        if (Platform.CPI.equals(agent.getPlatform())) {
            // Gets both the request's condition and its consumer type, so the type decides how the
            // condition is stored.
            consumer.getDeserializedAdditionalData().setConditionIfItIsNotMetricConsumer(
                    createConsumerRequest.getCondition(),
                    createConsumerRequest.getConsumerType()
            );
            // Threshold rules are stored only for METRIC_CONSUMER; every other type ignores the
            // request's rules.
            if (ConsumerType.METRIC_CONSUMER.equals(consumer.getConsumerType())) {
                consumer.getDeserializedAdditionalData().setThresholdRules(
                        createConsumerRequest.getThresholdRules()
                );
            }
            consumer.getDeserializedAdditionalData().setRuntimeLocationId(createConsumerRequest.getRuntimeLocationId());
        }
        // Must run before insert; otherwise the changes made through the deserialized view would
        // not reach the persisted data.
        consumer.serializeAdditionalData();
        // Runs before the rule is built, because the rule takes consumer.getId().
        consumerMapper.insert(consumer);

        Rule rule = new Rule();
        rule.setOrganizationId(organizationId);
        rule.setConsumerId(consumer.getId());
        // Together with the root XPath "/", the largest step number puts this rule after the
        // others once rules are sorted by step number. findMatchingRuleForSortedRules relies on
        // that sorting.
        rule.setStepNum(RuleService.MAX_STEP_NUM);
        rule.setXpath("/");
        // The body is a fixed notice line, a blank line, and then the consumer's default message
        // template.
        rule.setMessage(String.format("The alert is caught by the default rule.\n\n%s", consumer.getDefaultMessageTemplate()));
        rule.setSubject("Default Rule");
        rule.setCreatedBy(currentUserName);
        rule.setCreationDate(new Date());
        rule.setMuteSimilarNotificationsPeriod(60);
        rule.setConsumer(consumer);
        ruleService.insertRule(rule, Collections.emptyList(), organizationId);

        return consumer;
    }

    /**
     * Not transactional. The consumer type is never changed, and the stored type, not the request,
     * decides how the condition and the threshold rules are applied.
     */
    public Consumer updateConsumer(UpdateConsumerRequest updateConsumerRequest, String organizationId) {
        log.debug("#updateConsumer(UpdateConsumerRequest updateConsumerRequest, String organizationId): {}, {}", updateConsumerRequest, organizationId);

        Consumer consumer = consumerMapper.getByIdAndOrganizationId(updateConsumerRequest.getId(), organizationId);
        if (consumer == null) {
            throw new ApplicationException(String.format("Cannot find consumer by id %s", updateConsumerRequest.getId()));
        }

        String consumerName = updateConsumerRequest.getConsumerName();
        Agent agent = agentMapper.getById(consumer.getAgentId());
        // The uniqueness check runs only when the name actually changes, so saving under the same
        // name never conflicts with itself.
        if (!consumer.getName().equals(consumerName)) {
            ConsumerSearchCriteria consumerSearchCriteria = new ConsumerSearchCriteria(organizationId);
            consumerSearchCriteria.setName(consumerName);
            consumerSearchCriteria.setAgentId(agent.getId());
            List<Consumer> foundConsumers = consumerMapper.searchByCriteria(consumerSearchCriteria);
            if (CollectionUtils.isNotEmpty(foundConsumers)) {
                throw new ApplicationException(String.format("Consumer %s already exists for agent %s", consumerName, agent.getSystemId()));
            }
            consumer.setName(consumerName);
        }
        // For CPI agents the condition, threshold rules and runtime location are all replaced by
        // the request's values, even when those are null. Other platforms leave the additional
        // data untouched and unserialized.
        if (Platform.CPI.equals(agent.getPlatform())) {
            consumer.getDeserializedAdditionalData().setConditionIfItIsNotMetricConsumer(
                    updateConsumerRequest.getCondition(),
                    consumer.getConsumerType()
            );
            if (ConsumerType.METRIC_CONSUMER.equals(consumer.getConsumerType())) {
                consumer.getDeserializedAdditionalData().setThresholdRules(
                        updateConsumerRequest.getThresholdRules()
                );
            }
            consumer.getDeserializedAdditionalData().setRuntimeLocationId(updateConsumerRequest.getRuntimeLocationId());
            consumer.serializeAdditionalData();
        }
        consumerMapper.update(consumer);

        return consumer;
    }

    public Consumer getByIdAndOrganizationId(String id, String organizationId) {
        log.debug("#getByIdAndOrganizationId(String id, String organizationId): {}, {}", id, organizationId);
        return consumerMapper.getByIdAndOrganizationId(id, organizationId);
    }

    /**
     * The rule deletion and the consumer deletion commit together, or both roll back on an
     * unchecked exception.
     */
    @Transactional
    public void deleteById(String id, String organizationId) {
        log.debug("deleteById(String id, String organizationId): {}, {}", id, organizationId);

        Consumer consumer = consumerMapper.getByIdAndOrganizationId(id, organizationId);

        if (consumer == null) {
            throw new ApplicationException(String.format("Cannot find consumer with id %s", id));
        }

        // Rules are fetched and deleted before the consumer row, so no rule is left pointing at a
        // deleted consumer id.
        List<String> ruleIds = ruleMapper.getRuleIdsByConsumerIdAndOrganizationId(id, organizationId);
        ruleService.deleteByIds(ruleIds, organizationId);

        consumerMapper.deleteById(id);
    }

    /**
     * The checks run in this order: the agent exists in the organization, the agent is CPI, and
     * the condition is not empty. Only then is the condition sent to the message processing log
     * query, filtered up to now. Nothing is returned, so the method completes normally exactly
     * when the client call does not throw.
     */
    public void testConsumerCondition(String condition, String runtimeLocationId, String agentId, String organizationId) {

        Agent agent = agentMapper.getByIdAndOrganizationId(agentId, organizationId);

        if (agent == null) {
            throw new ApplicationException(String.format("Cannot find agent by id %s", agentId));
        }

        if (!Platform.CPI.equals(agent.getPlatform())) {
            throw new ApplicationException(
                    String.format("It is possible to have a condition only for CPI agents, but this agent is %s", agent.getPlatform())
            );
        }

        if (StringUtils.isEmpty(condition)) {
            throw new ApplicationException("Condition must not be empty for CPI agents");
        }

        // The context is built from the agent plus the chosen runtime location, so the condition
        // is tested on that runtime.
        RequestContext requestContext = requestContextCreationService.createRequestContextWithPreservingIntegrationSuiteUrlIfEdge(
                agent,
                runtimeLocationId
        );
        messageProcessingLogClient.getMessageProcessingLogsByFilter(
                requestContext,
                condition,
                new Date()
        );
    }

    /**
     * Unlike getAllWithAgentInfo, an unknown system id throws instead of returning an empty list.
     */
    public List<Consumer> getByAgentSystemId(String agentSystemId, String organizationId) {
        log.debug("#getByAgentSystemId(String agentSystemId, String organizationId): {}, {}", agentSystemId, organizationId);
        Agent agent = agentMapper.getBySystemIdAndOrganizationId(agentSystemId, organizationId);
        if (agent == null) {
            throw new ApplicationException(String.format("Agent with system id %s not found", agentSystemId));
        }
        ConsumerSearchCriteria consumerSearchCriteria = new ConsumerSearchCriteria(organizationId);
        consumerSearchCriteria.setAgentId(agent.getId());
        List<Consumer> consumers = consumerMapper.searchByCriteria(consumerSearchCriteria);
        fillConsumersWithAgentInfo(consumers);
        return consumers;
    }

    public List<Consumer> getAllWithAgentInfo(String organizationId) {
        List<Consumer> consumers = consumerMapper.searchByCriteria(new ConsumerSearchCriteria(organizationId));
        fillConsumersWithAgentInfo(consumers);
        return consumers;
    }

    /**
     * The consumer and its agent must both exist, or the Assert calls stop the method. The agent
     * is attached before processing, and the processing service's int result is returned
     * unchanged.
     */
    public int checkAndPollAlertsByConsumer(String consumerId, String organizationId) throws LicenseException {
        log.debug("#checkAndPollAlertsByConsumer(String consumerId, String organizationId): {}, {}", consumerId, organizationId);
        Consumer consumer = consumerMapper.getByIdAndOrganizationId(consumerId, organizationId);
        Assert.notNull(consumer, String.format("Consumer with id %s not found", consumerId));
        Agent agent = agentMapper.getById(consumer.getAgentId());
        Assert.notNull(agent, String.format("Agent with id %s not found", consumer.getAgentId()));
        consumer.setAgent(agent);
        return alertProcessingService.lookupAndProcessAlertsForConsumer(consumer);
    }

    /**
     * Counts the distinct agents in the organization that have consumers, adding one if this agent
     * is not yet among them. For example, consumers on agents A, A and B give {A, B}, a count of
     * 2. Creating a consumer on C checks 3, while creating one on A checks 2 again.
     */
    private void validateNumberOfSystemsForMonitoring(Agent agent) {
        ConsumerSearchCriteria consumerSearchCriteria = new ConsumerSearchCriteria(agent.getOrganizationId());
        List<Consumer> consumers = consumerMapper.searchByCriteria(consumerSearchCriteria);
        Set<String> agentIdsHavingConsumers = Utils.getValuesSet(consumers, Consumer::getAgentId);
        int countOfAgentsHavingConsumers = agentIdsHavingConsumers.size();
        if (!agentIdsHavingConsumers.contains(agent.getId())) {
            countOfAgentsHavingConsumers += 1;
        }
        licenseService.validateNumberOfSystemsForMonitoring(countOfAgentsHavingConsumers, agent.getOrganizationId(), false);
    }

    private void fillConsumersWithAgentInfo(List<Consumer> consumers) {
        // Groups by agent id so each agent is read once. For example, five consumers spread over
        // two agents cost two getById calls, and an empty list costs none.
        Map<String, List<Consumer>> agentIdToConsumers = Utils.buildMultiValueMapFromList(consumers, Consumer::getAgentId, Consumer::getSelf);
        for (String agentId : agentIdToConsumers.keySet()) {
            Agent agent = agentMapper.getById(agentId);
            for (Consumer consumer : agentIdToConsumers.get(agentId)) {
                consumer.setAgent(agent);
            }
        }
    }
}
