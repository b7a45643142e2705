/*
 * Collects new alerts for one support-tool consumer and passes them on to the Camel alert routes.
 * lookupAndProcessAlertsForConsumer calls lookupAlertsForConsumer, which queries the CPI tenant
 * for two things: message processing logs that ended after the newest stored message alert, and
 * runtime artifacts in ERROR. It then sends the list, with the consumer as a header, to a direct
 * endpoint. prepareHandleAlertRequests wraps each alert with the consumer's enabled rules.
 * checkIfAlertAlreadyExists takes its request as the message body and stops an alert that is
 * already stored. The stored alert time is the only state that links one lookup to the next.
 */
package com.garravan.irt.service.supporttool;

import com.garravan.integration.common.entity.RequestContext;
import com.garravan.integration.cpi.client.IntegrationRuntimeArtifactsClient;
import com.garravan.integration.cpi.client.MessageProcessingLogClient;
import com.garravan.integration.cpi.entity.message_processing.MessageProcessingLog;
import com.garravan.integration.cpi.entity.runtime_artifacts.IntegrationContent;
import com.garravan.irt.common.integration.RequestContextCreationService;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.common.model.supporttool.AlertType;
import com.garravan.irt.common.model.supporttool.Consumer;
import com.garravan.irt.common.model.supporttool.ConsumerType;
import com.garravan.irt.common.model.supporttool.Rule;
import com.garravan.irt.dao.AlertMapper;
import com.garravan.irt.dao.daowrapper.AlertDao;
import com.garravan.irt.monitoring.alert.exception.AlertAlreadyExistsException;
import com.garravan.irt.monitoring.alert.request.HandleAlertRequest;
import com.garravan.irt.monitoring.alert.request.LookupAlertsForConsumerRequest;
import com.garravan.irt.monitoring.alert.response.CpiMplReceivedAlert;
import com.garravan.irt.monitoring.alert.response.CpiRuntimeArtifactReceivedAlert;
import com.garravan.irt.monitoring.alert.response.ReceivedAlert;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.camel.Body;
import org.apache.camel.ProducerTemplate;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.springframework.stereotype.Service;

/**
 * Looks up the alerts of a consumer on its system and turns them into handle requests for the
 * alert routes (AlertProcessingRoutes).
 */
@Slf4j
@Service("alertProcessingService")
@RequiredArgsConstructor
public class AlertProcessingService {

    // messages are failed unless the consumer's condition says otherwise
    static final String DEFAULT_CPI_CONDITION = "Status eq 'FAILED'";
    // how far back the first lookup of a consumer goes
    static final int FIRST_LOOKUP_HOURS = 24;

    private final RequestContextCreationService requestContextCreationService;
    private final MessageProcessingLogClient messageProcessingLogClient;
    private final IntegrationRuntimeArtifactsClient integrationRuntimeArtifactsClient;
    private final AlertMapper alertMapper;
    private final AlertDao alertDao;
    private final RuleService ruleService;
    private final ProducerTemplate producerTemplate;

    /**
     * Looks up now and hands the found alerts to the handling routes; returns how many were found.
     */
    public int lookupAndProcessAlertsForConsumer(Consumer consumer) {
        log.debug("#lookupAndProcessAlertsForConsumer(Consumer consumer): {}", consumer);
        // The lookup finishes before the send, and the list is sent even when it is empty; the
        // consumer goes along as the "consumer" header for the later steps.
        List<ReceivedAlert> receivedAlerts = lookupAlertsForConsumer(new LookupAlertsForConsumerRequest(consumer));
        producerTemplate.sendBodyAndHeader("direct:prepareAndSendHandleAlertRequests", receivedAlerts, "consumer", consumer);
        // The count is the size of the list that was sent, not the number of alerts that survive
        // the duplicate check later.
        return receivedAlerts.size();
    }

    /**
     * CPI alert consumers: failed message processing logs (the consumer's condition) ended since
     * the last stored message alert, and runtime artifacts in ERROR. Other consumers have no
     * source here and find nothing.
     */
    public List<ReceivedAlert> lookupAlertsForConsumer(@Body LookupAlertsForConsumerRequest request) {
        Consumer consumer = request.getConsumer();
        Agent agent = consumer.getAgent();
        List<ReceivedAlert> receivedAlerts = new ArrayList<>();
        // Only CPI agents have a source here, and metric consumers on CPI are excluded as well;
        // both cases return the empty, mutable list.
        if (!Platform.CPI.equals(agent.getPlatform()) || ConsumerType.METRIC_CONSUMER.equals(consumer.getConsumerType())) {
            log.debug("No alert source for consumer {} of platform {} and type {}", consumer.getName(), agent.getPlatform(), consumer.getConsumerType());
            return receivedAlerts;
        }
        // One context serves both the log query and the artifact query below; it is built from the
        // agent and the runtime location id in the consumer's additional data.
        RequestContext requestContext = requestContextCreationService.createRequestContextWithPreservingIntegrationSuiteUrlIfEdge(
            agent, consumer.getDeserializedAdditionalData().getRuntimeLocationId()
        );

        // The newest stored CPI_MESSAGE_ALERT time of this consumer acts as the watermark for
        // message logs.
        Date lastAlertTime = alertMapper.getMaxAlertTimeByConsumerIdAndAlertType(consumer.getId(), AlertType.CPI_MESSAGE_ALERT);
        // When no time is stored (null), the window starts 24 hours before now: a first lookup at
        // 10:00 reads logs that ended since 10:00 the day before.
        Date logEndFrom = lastAlertTime != null ? lastAlertTime : DateUtils.addHours(new Date(), -FIRST_LOOKUP_HOURS);
        // A null or blank condition falls back to the failed-status filter; a configured condition
        // replaces that filter rather than being combined with it.
        String condition = StringUtils.defaultIfBlank(consumer.getDeserializedAdditionalData().getCondition(), DEFAULT_CPI_CONDITION);
        for (MessageProcessingLog messageProcessingLog : messageProcessingLogClient.getMessageProcessingLogsByFilter(requestContext, condition, logEndFrom)) {
            // The watermark is checked again here with a strict after, so a log that ended exactly
            // at the stored time is skipped. With a watermark of 12:00:00, logs ending at 12:00:00
            // and 12:00:05 yield one alert. On a first lookup only logs without an end time are
            // skipped.
            if (messageProcessingLog.getLogEnd() == null || (lastAlertTime != null && !messageProcessingLog.getLogEnd().after(lastAlertTime))) {
                continue;
            }
            // The artifact is resolved per log and may be null, so a message alert can carry no
            // artifact.
            receivedAlerts.add(new CpiMplReceivedAlert(messageProcessingLog, findRuntimeArtifact(requestContext, messageProcessingLog.getIntegrationFlowName())));
        }

        // Artifacts have no watermark: every artifact still in ERROR is added again on each
        // lookup. Whether a repeat is dropped depends on the alert id that
        // checkIfAlertAlreadyExists tests.
        for (IntegrationContent integrationContent : integrationRuntimeArtifactsClient.getRuntimeArtifacts(requestContext)) {
            // The status must equal "ERROR" exactly, and an artifact with no deployedOn value is
            // ignored.
            if ("ERROR".equals(integrationContent.getStatus()) && integrationContent.getDeployedOn() != null) {
                receivedAlerts.add(new CpiRuntimeArtifactReceivedAlert(integrationContent));
            }
        }
        return receivedAlerts;
    }

    /**
     * One request per alert with the consumer's enabled rules in step order.
     */
    public List<HandleAlertRequest<ReceivedAlert>> prepareHandleAlertRequests(List<ReceivedAlert> receivedAlerts, Consumer consumer) {
        // Rules are read once per call, and the same list instance is shared by every request, so
        // a change to one request's rules shows in all of them.
        List<Rule> rules = ruleService.getEnabledRulesOfConsumer(consumer.getId(), consumer.getOrganizationId());
        // Every rule points at this very consumer instance, agent included. The rules are still
        // read when there are no alerts.
        rules.forEach(rule -> rule.setConsumer(consumer));
        List<HandleAlertRequest<ReceivedAlert>> handleAlertRequests = new ArrayList<>();
        for (ReceivedAlert receivedAlert : receivedAlerts) {
            handleAlertRequests.add(new HandleAlertRequest<>(receivedAlert, consumer, rules));
        }
        return handleAlertRequests;
    }

    /**
     * Throws AlertAlreadyExistsException when an alert with the received alert's id is stored.
     */
    public void checkIfAlertAlreadyExists(@Body HandleAlertRequest<? extends ReceivedAlert> handleAlertRequest) {
        String alertId = handleAlertRequest.getReceivedAlert().getId();
        // The false argument selects the non-batch read. A duplicate is signalled only by the
        // exception, which the caller must treat as a stop.
        if (alertDao.getById(alertId, false) != null) {
            throw new AlertAlreadyExistsException(String.format("Alert %s already exists", alertId));
        }
    }

    /**
     * A null flow name, or any exception from the client, gives null and is logged at debug, so
     * one missing artifact never aborts the whole lookup.
     */
    private IntegrationContent findRuntimeArtifact(RequestContext requestContext, String integrationFlowName) {
        if (integrationFlowName == null) {
            return null;
        }
        try {
            return integrationRuntimeArtifactsClient.getRuntimeArtifact(requestContext, integrationFlowName);
        } catch (Exception ex) {
            log.debug("Runtime artifact {} not found: {}", integrationFlowName, ex.getMessage());
            return null;
        }
    }
}
