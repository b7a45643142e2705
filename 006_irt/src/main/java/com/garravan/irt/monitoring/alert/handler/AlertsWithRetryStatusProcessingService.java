/*
 * Defers notifications for CPI message alerts whose message is in retry, and decides later, per
 * message, whether to notify. One check tells the caller whether an incoming alert belongs to a
 * rule that delays retry notifications. A grouping step loads a consumer's waiting retry alerts,
 * keeps those of such rules, initialises each rule's external integrations and splits the alerts
 * by CPI message id. A per-group step reads the message's runs from the message processing log,
 * returns at most the latest alert for external integration and marks the whole group handled once
 * decided. Methods read the Camel body and the "consumer" header.
 */
package com.garravan.irt.monitoring.alert.handler;

import com.garravan.commons.Utils;
import com.garravan.integration.common.entity.RequestContext;
import com.garravan.integration.cpi.client.MessageProcessingLogClient;
import com.garravan.integration.cpi.entity.message_processing.MessageProcessingLogRun;
import com.garravan.irt.common.dto.criteria.AlertSearchCriteria;
import com.garravan.irt.common.integration.RequestContextCreationService;
import com.garravan.irt.common.model.supporttool.Alert;
import com.garravan.irt.common.model.supporttool.AlertStatus;
import com.garravan.irt.common.model.supporttool.AlertType;
import com.garravan.irt.common.model.supporttool.Consumer;
import com.garravan.irt.common.model.supporttool.CpiAlertMetadata;
import com.garravan.irt.common.model.supporttool.Rule;
import com.garravan.irt.dao.daowrapper.AlertDao;
import com.garravan.irt.service.supporttool.AlertService;
import com.garravan.irt.service.supporttool.RuleService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.camel.Body;
import org.apache.camel.Header;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Slf4j
@RequiredArgsConstructor
public class AlertsWithRetryStatusProcessingService {

    private final RequestContextCreationService requestContextCreationService;
    private final AlertService alertService;
    private final RuleService ruleService;
    private final AlertDao alertDao;
    private final MessageProcessingLogClient messageProcessingLogClient;

    /**
     * True only when all three hold: the rule enables the delay, the status is WAITING, and the
     * alert is a CPI message alert with retry status.
     */
    public boolean isAlertWithRetryStatusShouldBeHandledLater(@Body Alert alert) {
        log.debug("#isAlertWithRetryStatusShouldBeHandledLater: alert = {}", alert);

        return alert.getRule().isDoNotSendNotificationsForMessagesWithRetryStatusImmediately() && AlertStatus.WAITING.equals(alert.getStatus()) && alert.isCpiMessageAlertWithRetryStatus();
    }

    public List<AlertsWithSameMessageId> groupWaitingAlertsWithSameMessageId(@Header("consumer") Consumer consumer) {
        log.debug("#groupWaitingAlertsWithSameMessageId: consumer = {}", consumer);

        // Batch mode stays off for the rule integration setup below.
        boolean batchMode = false;
        List<Alert> alerts = getWaitingAlertsWithRetryStatus(consumer, false);
        // Duplicates are kept, so every alert stays in its rule's list.
        Map<Rule, List<Alert>> ruleToAlerts = Utils.buildMultiValueMapFromListPreservingDuplicates(alerts, Alert::getRule, Function.identity());

        List<AlertsWithSameMessageId> alertsWithSameMessageIdList = new ArrayList<>();

        for (Map.Entry<Rule, List<Alert>> ruleToAlertsEntry : ruleToAlerts.entrySet()) {
            Rule rule = ruleToAlertsEntry.getKey();
            // The search does not filter on the rule setting, so alerts without a rule or whose
            // rule sends retry notifications immediately are skipped here.
            if (rule == null || !rule.isDoNotSendNotificationsForMessagesWithRetryStatusImmediately()) {
                continue;
            }

            ruleService.initExternalIntegrations(rule, false, batchMode);

            // The cast holds because the search is limited to CPI_MESSAGE_ALERT. Grouping is per
            // rule, so one message id seen under two rules yields two separate groups.
            Map<String, List<Alert>> messageIdToAlerts = Utils.buildMultiValueMapFromListPreservingDuplicates(
                ruleToAlertsEntry.getValue(),
                alert -> ((CpiAlertMetadata) alert.getAlertMetadata()).getMessageMetadata().getMessageId(),
                Function.identity()
            );

            for (Map.Entry<String, List<Alert>> entry : messageIdToAlerts.entrySet()) {
                alertsWithSameMessageIdList.add(new AlertsWithSameMessageId(entry.getKey(), entry.getValue()));
            }
        }

        return alertsWithSameMessageIdList;
    }

    /**
     * Transactional so the status updates of one group are committed together.
     */
    @Transactional
    public List<Alert> collectAlertsWithRetryStatusForWhichExternalIntegrationShouldBeDone(@Body AlertsWithSameMessageId alertsWithSameMessageId, @Header("consumer") Consumer consumer) {
        String messageId = alertsWithSameMessageId.messageId();
        List<Alert> alerts = alertsWithSameMessageId.alerts();
        log.debug("collectAlertsWithRetryStatusForWhichExternalIntegrationShouldBeDone: messageId = {}, alerts size: {}", messageId, CollectionUtils.size(alerts));

        // Groups come from non-empty lists built during grouping, so get() finds a value. The
        // newest alert stands for the whole group.
        Alert latestAlert = alerts.stream()
            .max(Comparator.comparing(Alert::getAlertTime))
            .get();

        RequestContext requestContext = requestContextCreationService.createRequestContext(consumer.getAgent());
        List<MessageProcessingLogRun> messageProcessingLogRunList = messageProcessingLogClient.getRunsMetadata(requestContext, messageId);
        // The first run in the returned list is treated as the message's latest run.
        MessageProcessingLogRun latestMessageProcessingLogRun = messageProcessingLogRunList.get(0);

        List<Alert> alertsForWhichExternalIntegrationShouldBeDone = new ArrayList<>();

        boolean markAlertAsHandled = false;
        if ("RETRY".equals(latestMessageProcessingLogRun.getOverallState())) {

            // a message still in retry is reported only once the rule's period since the run start has passed
            Date currentDate = new Date();
            // Example: a run starting at 10:00 with a 30-minute period gives 10:30. At 10:31 the
            // latest alert is returned and the group is handled. At 10:20 nothing is returned and
            // the alerts stay WAITING for a later pass.
            Date date = DateUtils.addMinutes(
                latestMessageProcessingLogRun.getRunStart(),
                latestAlert.getRule().getPeriodAfterWhichMessageWithRetryStatusIsConsideredHandled()
            );

            if (currentDate.after(date)) {
                alertsForWhichExternalIntegrationShouldBeDone.add(latestAlert);
                markAlertAsHandled = true;
            }
        } else {
            // Any other overall state means the message left retry, so the group is closed without
            // a notification.
            markAlertAsHandled = true;
        }

        if (markAlertAsHandled) {
            // All alerts of the group are set to HANDLED, not only the latest, so later passes do
            // not pick them up again.
            for (Alert alert : alerts) {
                alert.setStatus(AlertStatus.HANDLED);
                alertDao.update(alert, false);
            }
        }

        return alertsForWhichExternalIntegrationShouldBeDone;
    }

    private List<Alert> getWaitingAlertsWithRetryStatus(Consumer consumer, boolean batchMode) {
        AlertSearchCriteria alertSearchCriteria = new AlertSearchCriteria(consumer.getOrganizationId());
        alertSearchCriteria.setConsumerId(consumer.getId());
        alertSearchCriteria.setStatus(AlertStatus.WAITING);
        alertSearchCriteria.setAlertTypes(Collections.singletonList(AlertType.CPI_MESSAGE_ALERT));

        // The criteria select by consumer, status and type. Retry status is filtered in memory
        // afterwards.
        return alertService.searchAlerts(alertSearchCriteria, batchMode).stream()
            .filter(Alert::isCpiMessageAlertWithRetryStatus)
            .toList();
    }

    /**
     * Carries one message id and its alerts from the grouping step to the per-group step as the
     * body.
     */
    public record AlertsWithSameMessageId(String messageId, List<Alert> alerts) {
    }

}
