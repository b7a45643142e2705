/*
 * Reads stored alerts and fills in each alert's rule, the rule's consumer and that consumer's
 * agent. searchAlerts and initRulesForAlerts work on lists and share the rule-loading path.
 * getAlertById returns a single alert as stored, without attaching its rule. The batchMode flag
 * picks between the regular and the batch mappers and DAOs throughout, so one call reads through
 * one kind of session.
 */
package com.garravan.irt.service.supporttool;

import com.garravan.commons.Utils;
import com.garravan.irt.common.dto.criteria.AlertSearchCriteria;
import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.model.supporttool.Alert;
import com.garravan.irt.common.model.supporttool.Consumer;
import com.garravan.irt.common.model.supporttool.Rule;
import com.garravan.irt.dao.ConsumerMapper;
import com.garravan.irt.dao.daowrapper.AgentDao;
import com.garravan.irt.dao.daowrapper.AlertDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/**
 * Reads stored alerts and attaches their rules.
 */
@Slf4j
@Service
public class AlertService {

    private final AlertDao alertDao;
    private final RuleService ruleService;
    private final ConsumerMapper consumerMapper;
    /**
     * This is the batch ConsumerMapper bean; it has the same type as consumerMapper, so the
     * constructor selects it by qualifier.
     */
    private final ConsumerMapper batchConsumerMapper;
    private final AgentDao agentDao;

    public AlertService(AlertDao alertDao, RuleService ruleService, ConsumerMapper consumerMapper,
                        @Qualifier("batchConsumerMapper") ConsumerMapper batchConsumerMapper, AgentDao agentDao) {
        this.alertDao = alertDao;
        this.ruleService = ruleService;
        this.consumerMapper = consumerMapper;
        this.batchConsumerMapper = batchConsumerMapper;
        this.agentDao = agentDao;
    }

    public List<Alert> searchAlerts(AlertSearchCriteria alertSearchCriteria, boolean batchMode) {
        log.debug("#searchAlerts(AlertSearchCriteria alertSearchCriteria, boolean batchMode): {}, {}", alertSearchCriteria, batchMode);
        // Each found alert carries its rule (callers group and decide by it); a deleted rule stays null.
        List<Alert> alerts = alertDao.searchByCriteria(alertSearchCriteria, batchMode);
        initRulesForAlerts(alerts, alertSearchCriteria.getOrganizationId(), false, batchMode);
        return alerts;
    }

    /**
     * Throws ApplicationException when the organization has no alert with this id.
     */
    public Alert getAlertById(String alertId, String organizationId, boolean batchMode) {
        log.debug("#getAlertById(String alertId, String organizationId, boolean batchMode): {}, {}, {}", alertId, organizationId, batchMode);
        // The organization id is part of the lookup, so another organization's alert is reported
        // as not found, just like a missing one.
        Alert alert = alertDao.getByIdAndOrganizationId(alertId, organizationId, batchMode);
        if (alert == null) {
            throw new ApplicationException(String.format("Alert with id %s not found", alertId));
        }
        return alert;
    }

    /**
     * Loads each rule once, with its consumer and the consumer's agent, and sets it on its alerts;
     * alerts whose rule is gone keep a null rule.
     */
    public void initRulesForAlerts(List<Alert> alerts, String organizationId, boolean initExternalIntegrations, boolean batchMode) {
        // Null and empty lists return at once, without any reads.
        if (CollectionUtils.isEmpty(alerts)) {
            return;
        }
        // Alerts without a rule id are left out, and a rule shared by several alerts is read only
        // once: rule ids [r1, r1, null, r2] query [r1, r2].
        List<String> ruleIds = new ArrayList<>(alerts.stream().map(Alert::getRuleId).filter(Objects::nonNull).distinct().toList());
        Map<String, Rule> ruleIdToRule = Utils.buildMapFromList(ruleService.getByIds(ruleIds, organizationId, batchMode), Rule::getId, Function.identity());
        // This cache is keyed by consumer id, so rules of one consumer share one consumer object
        // and a single consumer read and agent read.
        Map<String, Consumer> consumers = new HashMap<>();
        for (Rule rule : ruleIdToRule.values()) {
            rule.setConsumer(consumers.computeIfAbsent(rule.getConsumerId(), consumerId -> {
                // computeIfAbsent records no null result, so a consumer missing from this
                // organization is looked up again for each of its rules, and those rules get null.
                Consumer consumer = (batchMode ? batchConsumerMapper : consumerMapper).getByIdAndOrganizationId(consumerId, organizationId);
                if (consumer != null) {
                    consumer.setAgent(agentDao.getById(consumer.getAgentId(), batchMode));
                }
                return consumer;
            }));
            // External integrations are prepared without decrypting (false).
            if (initExternalIntegrations) {
                ruleService.initExternalIntegrations(rule, false, batchMode);
            }
        }
        for (Alert alert : alerts) {
            // An alert whose rule id is null, or was not returned for this organization, gets null
            // here and loses any rule it carried before.
            alert.setRule(ruleIdToRule.get(alert.getRuleId()));
        }
    }
}
