package com.garravan.irt.service.supporttool;

import com.garravan.commons.Utils;
import com.garravan.irt.common.dto.criteria.AlertSearchCriteria;
import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.model.supporttool.Alert;
import com.garravan.irt.common.model.supporttool.Rule;
import com.garravan.irt.dao.daowrapper.AlertDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Service;

/**
 * Reads stored alerts and attaches their rules.
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class AlertService {

    private final AlertDao alertDao;
    private final RuleService ruleService;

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
        Alert alert = alertDao.getByIdAndOrganizationId(alertId, organizationId, batchMode);
        if (alert == null) {
            throw new ApplicationException(String.format("Alert with id %s not found", alertId));
        }
        return alert;
    }

    /**
     * Loads each rule once and sets it on its alerts; alerts whose rule is gone keep a null rule.
     */
    public void initRulesForAlerts(List<Alert> alerts, String organizationId, boolean initExternalIntegrations, boolean batchMode) {
        if (CollectionUtils.isEmpty(alerts)) {
            return;
        }
        List<String> ruleIds = new ArrayList<>(alerts.stream().map(Alert::getRuleId).filter(Objects::nonNull).distinct().toList());
        Map<String, Rule> ruleIdToRule = Utils.buildMapFromList(ruleService.getByIds(ruleIds, organizationId, batchMode), Rule::getId, Function.identity());
        for (Rule rule : ruleIdToRule.values()) {
            if (initExternalIntegrations) {
                ruleService.initExternalIntegrations(rule, false, batchMode);
            }
        }
        for (Alert alert : alerts) {
            alert.setRule(ruleIdToRule.get(alert.getRuleId()));
        }
    }
}
