/*
 * Turns a TaggingRequest into a StartTaggingProcessRequest by loading the requested rules with
 * their agents through TaggingRuleDao and regrouping them per agent. The search is limited to the
 * request's organization and follows its batch-session flag. The new request gets a fresh random
 * id and copies the caller fields unchanged.
 */
package com.garravan.irt.changetracking.taggingrule.taggingprocess.domain;

import com.garravan.irt.changetracking.taggingrule.taggingprocess.api.dto.TaggingRequest;
import com.garravan.irt.common.dto.criteria.TaggingRuleSearchCriteria;
import com.garravan.irt.common.model.ctt.taggingrule.TaggingRule;
import com.garravan.irt.dao.daowrapper.TaggingRuleDao;

import java.util.AbstractMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor
public class StartTaggingProcessRequestFactory {

    private final TaggingRuleDao taggingRuleDao;

    public StartTaggingProcessRequest create(TaggingRequest taggingRequest) {
        log.debug("#create: taggingRequest={}", taggingRequest);

        TaggingRuleSearchCriteria taggingRuleSearchCriteria = new TaggingRuleSearchCriteria(taggingRequest.getOrganizationId());
        taggingRuleSearchCriteria.setTaggingRuleIds(taggingRequest.getTaggingRuleIds());
        // Agents have to be loaded with the rules, because the grouping below reads getAgents on
        // each rule.
        taggingRuleSearchCriteria.setInitAgents(true);
        List<TaggingRule> taggingRules = taggingRuleDao.searchByCriteria(taggingRuleSearchCriteria, taggingRequest.isUseBatchSqlSession());

        // Each rule is paired with each of its agents, then the pairs are grouped by agent id;
        // rules R1 with agents A and B and R2 with agent A give A->[R1,R2] and B->[R1]. A rule
        // with no agents adds no entry.
        Map<String, List<TaggingRule>> agentIdToTaggingRules = taggingRules.stream()
                .flatMap(taggingRule -> taggingRule.getAgents()
                        .stream()
                        .map(agent -> new AbstractMap.SimpleEntry<>(agent.getId(), taggingRule)))
                .collect(Collectors.groupingBy(Map.Entry::getKey, Collectors.mapping(AbstractMap.SimpleEntry::getValue, Collectors.toList())));

        StartTaggingProcessRequest startTaggingProcessRequest = StartTaggingProcessRequest.builder()
                .requestId(UUID.randomUUID().toString())
                .agentIdToTaggingRules(agentIdToTaggingRules)
                .taggingRuleIds(taggingRequest.getTaggingRuleIds())
                .skipInitialSynchronization(taggingRequest.isSkipInitialSynchronization())
                .organizationId(taggingRequest.getOrganizationId())
                .currentUserName(taggingRequest.getCurrentUserName())
                .currentUserTechnicalId(taggingRequest.getCurrentUserTechnicalId())
                .build();
        log.trace("Created startTaggingProcessRequest: {}", startTaggingProcessRequest);
        return startTaggingProcessRequest;
    }
}
