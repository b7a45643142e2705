/*
 * Stores, deletes and reads the rules of support-tool consumers, always scoped to an organization.
 * Reads go through either the regular or the batch RuleMapper; writes always use the regular one.
 * deleteByIds removes the rules' alerts before the rules, inside one transaction.
 * initExternalIntegrations normalizes a loaded rule's in-memory integration list.
 */
package com.garravan.irt.service.supporttool;

import com.garravan.irt.common.model.ExternalIntegration;
import com.garravan.irt.common.model.supporttool.Rule;
import com.garravan.irt.dao.RuleMapper;
import com.garravan.irt.dao.daowrapper.AlertDao;

import java.util.ArrayList;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Rules of the support-tool consumers.
 */
@Slf4j
@Service
public class RuleService {

    // the default rule of a consumer comes last in step order
    public static final int MAX_STEP_NUM = Integer.MAX_VALUE;

    private final RuleMapper ruleMapper;
    private final RuleMapper batchRuleMapper;
    private final AlertDao alertDao;

    public RuleService(RuleMapper ruleMapper, @Qualifier("batchRuleMapper") RuleMapper batchRuleMapper, AlertDao alertDao) {
        this.ruleMapper = ruleMapper;
        this.batchRuleMapper = batchRuleMapper;
        this.alertDao = alertDao;
    }

    /**
     * Stores the rule in the organization. External integrations are kept on the rule in memory
     * only (the schema has no table for them), so ids other than none are refused.
     */
    @Transactional
    public Rule insertRule(Rule rule, List<String> externalIntegrationIds, String organizationId) {
        log.debug("#insertRule(Rule rule, List<String> externalIntegrationIds, String organizationId): {}, {}, {}", rule, externalIntegrationIds, organizationId);
        // The check runs before the rule is touched, so a refused call changes nothing and inserts
        // nothing; null and empty lists pass.
        if (CollectionUtils.isNotEmpty(externalIntegrationIds)) {
            throw new IllegalArgumentException("Links between rules and external integrations can't be stored");
        }
        // The organization from the argument overwrites any value already on the rule, and the
        // additional data is serialized before the insert so the mapper writes the current data.
        rule.setOrganizationId(organizationId);
        rule.serializeAdditionalData();
        ruleMapper.insert(rule);
        // Returns the same instance it was given.
        return rule;
    }

    /**
     * The alerts of the rules go with them.
     */
    @Transactional
    public void deleteByIds(List<String> ruleIds, String organizationId) {
        log.debug("#deleteByIds(List<String> ruleIds, String organizationId): {}, {}", ruleIds, organizationId);
        if (CollectionUtils.isEmpty(ruleIds)) {
            return;
        }
        // Only ids owned by the organization survive this read, so unknown ids and other
        // organizations' ids are ignored without error. For [a, b] where only a is owned, only a
        // and its alerts are deleted.
        List<String> ownRuleIds = ruleMapper.getByIds(ruleIds, organizationId).stream().map(Rule::getId).toList();
        if (ownRuleIds.isEmpty()) {
            return;
        }
        // Alerts are deleted first, so none is left pointing at a deleted rule; both deletes share
        // the transaction and roll back together.
        alertDao.deleteByRuleIds(ownRuleIds, false);
        ruleMapper.deleteByIds(ownRuleIds);
    }

    /**
     * Enabled rules of the consumer in step order.
     */
    public List<Rule> getEnabledRulesOfConsumer(String consumerId, String organizationId) {
        return ruleMapper.getEnabledByConsumerId(consumerId, organizationId);
    }

    public List<Rule> getByIds(List<String> ruleIds, String organizationId) {
        return ruleMapper.getByIds(ruleIds, organizationId);
    }

    /**
     * In batch mode through the batch session, so a transaction that already reads in batch mode
     * can load rules too.
     */
    public List<Rule> getByIds(List<String> ruleIds, String organizationId, boolean batchMode) {
        return (batchMode ? batchRuleMapper : ruleMapper).getByIds(ruleIds, organizationId);
    }

    /**
     * Makes the rule's external integration list ready for the processors: never null, no
     * duplicates.
     */
    public void initExternalIntegrations(Rule rule, boolean decrypt, boolean batchMode) {
        log.trace("#initExternalIntegrations: rule={}, decrypt={}, batchMode={}", rule.getId(), decrypt, batchMode);
        // The rule's list must not be null, because stream() is called on it. distinct uses
        // ExternalIntegration equality and keeps the order of first occurrences; the ArrayList
        // copy leaves the rule with a mutable list.
        List<ExternalIntegration> distinct = rule.getExternalIntegrations().stream().distinct().toList();
        rule.setExternalIntegrations(new ArrayList<>(distinct));
    }
}
