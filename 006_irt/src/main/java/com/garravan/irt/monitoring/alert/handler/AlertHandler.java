/*
 * Builds an Alert from the received alert and the consumer in a handle request, renders it as
 * export XML and picks a matching rule from the request's rules. The alert is inserted only after
 * a rule matched; with no match, or a failed XML build, the method throws and nothing is stored.
 * The whole method runs in one transaction.
 */
package com.garravan.irt.monitoring.alert.handler;

import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.exception.RuleNotFoundException;
import com.garravan.irt.common.model.supporttool.Alert;
import com.garravan.irt.common.model.supporttool.AlertStatus;
import com.garravan.irt.common.model.supporttool.NotificationsStatus;
import com.garravan.irt.common.model.supporttool.Rule;
import com.garravan.irt.dao.daowrapper.AlertDao;
import com.garravan.irt.monitoring.alert.integration.export.AlertDto;
import com.garravan.irt.monitoring.alert.request.HandleAlertRequest;
import com.garravan.irt.monitoring.alert.response.ReceivedAlert;
import com.garravan.irt.service.supporttool.RuleEvaluator;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.camel.Body;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 * Turns a received alert into a stored Alert under the first of the consumer's rules whose xpath
 * matches the alert's export XML.
 */
@Slf4j
@Component("alertHandler")
@RequiredArgsConstructor
public class AlertHandler {

    private final AlertDao alertDao;

    @Transactional
    public Alert handle(@Body HandleAlertRequest<? extends ReceivedAlert> handleAlertRequest) {
        ReceivedAlert receivedAlert = handleAlertRequest.getReceivedAlert();
        Alert alert = new Alert();
        alert.setOrganizationId(handleAlertRequest.getConsumer().getOrganizationId());
        alert.setConsumerId(handleAlertRequest.getConsumer().getId());
        alert.setNotificationsStatus(NotificationsStatus.NOT_DEFINED);
        alert.getDeserializedAdditionalData().setAgentId(handleAlertRequest.getConsumer().getAgentId());
        // Runs before the XML is built, so rules are evaluated against the received alert's data
        // as well as the consumer fields set above.
        receivedAlert.enrichAlertModel(alert);

        String alertXml;
        try {
            // Any failure while building the XML is wrapped in ApplicationException with the
            // original cause kept.
            alertXml = AlertDto.fromAlert(alert).toXmlDoc(true);
        } catch (Exception ex) {
            throw new ApplicationException(String.format("Can't build the XML of alert %s: %s", alert.getId(), ex.getMessage()), ex);
        }
        // Yields one rule or null; a null result aborts before any insert.
        Rule rule = RuleEvaluator.findMatchingRuleForSortedRules(handleAlertRequest.getRules(), alertXml);
        if (rule == null) {
            throw new RuleNotFoundException(String.format("No rule of consumer %s matches alert %s", handleAlertRequest.getConsumer().getName(), alert.getId()));
        }
        alert.setRuleId(rule.getId());
        alert.setRule(rule);
        // A rule without an initial status falls back to NEW.
        alert.setStatus(rule.getInitialStatus() != null ? rule.getInitialStatus() : AlertStatus.NEW);
        // Serializes the additional data, which holds the agent id set earlier, before the insert
        // so the stored alert carries it.
        alert.serializeAdditionalData();
        alertDao.insert(alert, false);
        log.debug("Alert {} was stored under rule {}", alert.getId(), rule.getId());
        return alert;
    }
}
