/*
 * Assigns a notification status to each of one consumer's alerts whose status is still undefined,
 * so that alerts repeating an already notified problem inside the rule's mute period are muted.
 * determineNotificationStatus loads the pending alerts sorted by time and groups them by error
 * hash. It seeds each group with the latest similar alert that already has notifications, as
 * returned by the DAO. It then walks the group in time order, so each alert that ends up notifying
 * becomes the reference for the ones after it. All alerts are then written back in batch mode
 * within one transaction.
 */
package com.garravan.irt.monitoring.alert.handler;

import com.garravan.commons.Utils;
import com.garravan.irt.common.dto.criteria.AlertSearchCriteria;
import com.garravan.irt.common.model.supporttool.Alert;
import com.garravan.irt.common.model.supporttool.Consumer;
import com.garravan.irt.common.model.supporttool.NotificationsStatus;
import com.garravan.irt.dao.daowrapper.AlertDao;
import com.garravan.irt.service.supporttool.AlertService;

import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;
import lombok.experimental.FieldDefaults;
import lombok.extern.slf4j.Slf4j;

import org.apache.camel.Header;
import org.apache.commons.lang3.time.DateUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Slf4j
@Service
@FieldDefaults(level = AccessLevel.PRIVATE, makeFinal = true)
@RequiredArgsConstructor
public class NotificationStatusProcessingService {

    AlertDao alertDao;
    AlertService alertService;

    @Transactional
    public List<Alert> determineNotificationStatus(@Header("consumer") Consumer consumer) {
        log.debug("#determineNotificationStatus: consumer={}", consumer);
        boolean batchMode = true;
        List<Alert> alerts = getSortedAlertsWithNotDefinedNotificationStatus(consumer, batchMode);
        Map<String, List<Alert>> alertErrorHashToSimilarAlerts = Utils.buildMultiValueMapFromListPreservingDuplicates(alerts, Alert::getErrorHash, Function.identity());
        for (var entry : alertErrorHashToSimilarAlerts.entrySet()) {
            String errorHash = entry.getKey();
            List<Alert> similarAlerts = entry.getValue();
            // The first alert of the group supplies the rule id, alert time and mute period for
            // the lookup, so the whole group is checked against that one window.
            Alert firstAlert = similarAlerts.get(0);
            // The look-back starts one mute period before the first alert; for example, an alert
            // at 10:30 with a 15 minute period searches from 10:15.
            Alert latestSimilarAlertThatHasNotifications =
                alertDao.getTheLatestSimilarAlertThatHasNotifications(
                    firstAlert.getRuleId(),
                    errorHash,
                    DateUtils.addMinutes(
                        firstAlert.getAlertTime(),
                        -firstAlert.getRule().getMuteSimilarNotificationsPeriod()
                    ),
                    consumer.getOrganizationId(),
                    batchMode
                );
            // Order matters here: each alert is judged against the reference left by the alerts
            // before it in the sorted list.
            for (Alert currentAlert : similarAlerts) {
                determineNotificationStatusForAlert(currentAlert, latestSimilarAlertThatHasNotifications);
                // Only alerts that get notifications move the reference, so the mute window runs
                // from the last notified alert, not the last muted one; with a 10 minute period,
                // alerts at 10:00, 10:05 and 10:12 give sent, muted, sent.
                if (NotificationsStatus.areNotificationsSentOrPlanned(currentAlert.getNotificationsStatus())) {
                    latestSimilarAlertThatHasNotifications = currentAlert;
                }
            }
        }
        // The additional data was changed through its deserialized form, so it is serialized again
        // before the update stores it.
        for (Alert alert : alerts) {
            alert.serializeAdditionalData();
            alertDao.update(alert, batchMode);
        }
        return alerts;
    }

    /**
     * Rules must be attached before any status is decided, because the window lookup and the
     * per-alert decision both read values from the alert's rule.
     */
    private List<Alert> getSortedAlertsWithNotDefinedNotificationStatus(Consumer consumer, boolean batchMode) {
        List<Alert> alerts = alertService.searchAlerts(
            AlertSearchCriteria.builder(consumer.getOrganizationId())
                .consumerId(consumer.getId())
                .notificationsStatus(NotificationsStatus.NOT_DEFINED)
                .build(),
            batchMode
        ).stream().sorted(Comparator.comparing(Alert::getAlertTime)).toList();
        alertService.initRulesForAlerts(alerts, consumer.getOrganizationId(), true, batchMode);
        return alerts;
    }

    /**
     * Without a reference alert the status depends only on the rule's retry setting; otherwise the
     * current alert is muted if it falls inside the reference's window.
     */
    private void determineNotificationStatusForAlert(Alert currentAlert, Alert latestSimilarAlert) {
        if (latestSimilarAlert != null) {
            Date muteDate = DateUtils.addMinutes(latestSimilarAlert.getAlertTime(), currentAlert.getRule().getMuteSimilarNotificationsPeriod());
            // The check is strictly before, so an alert exactly at the end of the window is sent.
            if (currentAlert.getAlertTime().before(muteDate)) {
                // A muted alert records the id of the alert that already notified and takes its
                // group id, which links it to that earlier alert.
                currentAlert.getDeserializedAdditionalData().setAlertIdForWhichNotificationsWereAlreadySent(latestSimilarAlert.getId());
                currentAlert.setGroupId(latestSimilarAlert.getGroupId());
                currentAlert.setNotificationsStatus(NotificationsStatus.NOTIFICATIONS_SHOULD_NOT_BE_SENT);
            } else {
                currentAlert.setNotificationsStatus(NotificationsStatus.NOTIFICATIONS_WILL_BE_SENT);
            }
        } else {
            // When the rule says not to notify immediately for CPI messages in retry status, such
            // an alert is marked as not sent; every other alert with no prior similar alert will
            // be sent.
            currentAlert.setNotificationsStatus(
                currentAlert.getRule().isDoNotSendNotificationsForMessagesWithRetryStatusImmediately()
                    && currentAlert.isCpiMessageAlertWithRetryStatus() ? NotificationsStatus.NOTIFICATIONS_WERE_NOT_SENT :
                    NotificationsStatus.NOTIFICATIONS_WILL_BE_SENT
            );
        }
    }
}
