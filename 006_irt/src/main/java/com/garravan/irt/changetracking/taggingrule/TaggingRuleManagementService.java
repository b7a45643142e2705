/*
 * Manages an organization's tagging rules. Create and edit both run validateRequest, copy the
 * request onto the rule, save it, write its agent links and then ask TaggingService for a tag of
 * the rule's name. validateRequest resolves the request's agent ids to Agent records, and those
 * records become the rule's agents and links. Every lookup is scoped by organization id, so a rule
 * or agent of another organization is treated as missing. The batchMode flag is passed unchanged
 * to every DAO call.
 */
package com.garravan.irt.changetracking.taggingrule;

import com.garravan.irt.changetracking.taggingrule.dto.TaggingRuleRequest;
import com.garravan.irt.common.dto.criteria.AgentSearchCriteria;
import com.garravan.irt.common.dto.criteria.TaggingRuleSearchCriteria;
import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.ctt.taggingrule.TaggingRule;
import com.garravan.irt.common.util.Validator;
import com.garravan.irt.dao.daowrapper.AgentDao;
import com.garravan.irt.dao.daowrapper.TaggingRuleDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Creates, edits and deletes the tagging rules of an organization. A rule's tag is created with
 * the rule when the organization has no tag of that name yet.
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class TaggingRuleManagementService {

    private final TaggingRuleDao taggingRuleDao;
    private final AgentDao agentDao;
    private final TaggingService taggingService;

    /**
     * Agents are loaded with the rules, and TaggingService.isRuleApplicable reads getAgents() of
     * each rule it is given. The import uses this list only for its tag names.
     */
    public List<TaggingRule> getAllTaggingRulesWithInitializedAgents(String organizationId, boolean batchMode) {
        TaggingRuleSearchCriteria taggingRuleSearchCriteria = new TaggingRuleSearchCriteria(organizationId);
        taggingRuleSearchCriteria.setInitAgents(true);
        return taggingRuleDao.searchByCriteria(taggingRuleSearchCriteria, batchMode);
    }

    /**
     * The insert, the agent links and a newly created tag run in one Spring transaction, so an
     * unchecked exception in a later step rolls back the earlier ones.
     */
    @Transactional
    public TaggingRule createTaggingRule(TaggingRuleRequest taggingRuleRequest, String currentUserTechnicalId,
                                         String organizationId, boolean batchMode) {
        log.debug("#createTaggingRule: taggingRuleRequest = {}", taggingRuleRequest);
        // Validation runs before anything is built or written. Null as the id to skip means every
        // existing rule with the same tag name counts as a clash.
        List<Agent> agents = validateRequest(taggingRuleRequest, null, organizationId, batchMode);

        TaggingRule taggingRule = new TaggingRule();
        taggingRule.setOrganizationId(organizationId);
        // Creation date and creator are set only here. copyRequest leaves them alone, so an edit
        // keeps them.
        taggingRule.setCreationDate(new Date());
        taggingRule.setCreatedBy(currentUserTechnicalId);
        copyRequest(taggingRuleRequest, taggingRule);
        taggingRule.setAgents(agents);

        // The agent links are keyed by the rule's id, so they are written after the insert that
        // stores the rule.
        taggingRuleDao.insert(taggingRule, batchMode);
        taggingRuleDao.replaceAgentLinks(taggingRule.getId(), agentIds(agents), batchMode);
        // When the organization already has a tag of this name, it is reused as it is, including
        // its description.
        taggingService.findOrCreateTag(taggingRule, batchMode);
        return taggingRule;
    }

    @Transactional
    public TaggingRule editTaggingRule(TaggingRuleRequest taggingRuleRequest, String currentUserTechnicalId,
                                       String organizationId, boolean batchMode) {
        log.debug("#editTaggingRule: taggingRuleRequest = {}, currentUserTechnicalId = {}", taggingRuleRequest, currentUserTechnicalId);
        // Loading the stored rule first makes a blank, unknown or foreign id fail before
        // validation. Its id is passed on as the rule to skip, so keeping the rule's own tag name
        // is allowed.
        TaggingRule taggingRule = getTaggingRule(taggingRuleRequest.getId(), organizationId, batchMode);
        List<Agent> agents = validateRequest(taggingRuleRequest, taggingRule.getId(), organizationId, batchMode);

        copyRequest(taggingRuleRequest, taggingRule);
        taggingRule.setAgents(agents);

        taggingRuleDao.update(taggingRule, batchMode);
        taggingRuleDao.replaceAgentLinks(taggingRule.getId(), agentIds(agents), batchMode);
        // A changed tag name makes findOrCreateTag look up or create a tag of the new name.
        // Nothing here touches the tag of the old name.
        taggingService.findOrCreateTag(taggingRule, batchMode);
        return taggingRule;
    }

    /**
     * The tag stays, and so do the objects already tagged with it.
     */
    @Transactional
    public void deleteTaggingRule(String taggingRuleId, String organizationId, boolean batchMode) {
        log.debug("#deleteTaggingRule: taggingRuleId = {}", taggingRuleId);
        // The DAO returns the number of deleted rows. Zero means no rule with this id exists in
        // this organization, and that is reported as not found.
        if (taggingRuleDao.deleteByIdAndOrganizationId(taggingRuleId, organizationId, batchMode) == 0) {
            throw new ApplicationException(String.format("Cannot find tagging rule with id %s", taggingRuleId));
        }
    }

    public TaggingRule getTaggingRule(String taggingRuleId, String organizationId, boolean batchMode) {
        // A blank id fails with IllegalArgumentException before any query, whereas an unknown id
        // fails with ApplicationException below.
        if (StringUtils.isBlank(taggingRuleId)) {
            throw new IllegalArgumentException("Tagging rule id must be defined");
        }
        TaggingRuleSearchCriteria taggingRuleSearchCriteria = new TaggingRuleSearchCriteria(organizationId);
        taggingRuleSearchCriteria.setTaggingRuleIds(Collections.singletonList(taggingRuleId));
        taggingRuleSearchCriteria.setInitAgents(true);
        return taggingRuleDao.searchByCriteria(taggingRuleSearchCriteria, batchMode).stream()
            .findFirst()
            .orElseThrow(() -> new ApplicationException(String.format("Cannot find tagging rule with id %s", taggingRuleId)));
    }

    /**
     * Checks the request and returns its agents. The tag name is unique among the organization's
     * rules, the agents must be of the organization and of the rule's platform, and the object
     * type must belong to that platform too.
     */
    List<Agent> validateRequest(TaggingRuleRequest taggingRuleRequest, String taggingRuleIdToSkip,
                                String organizationId, boolean batchMode) {
        // The five required-field checks are all registered before the single
        // throwIfAtLeastOneErrorRegistered call. Only after that are the condition compiled and
        // getObjectType().getPlatform() read, and both need these fields.
        Validator<IllegalArgumentException> validator = new Validator<>(
            IllegalArgumentException::new,
            true,
            "Tagging rule is not valid: "
        );
        validator.requireStringIsNotBlank(taggingRuleRequest.getTagName(), "tag name must be defined");
        validator.requireStringIsNotBlank(taggingRuleRequest.getCondition(), "condition must be defined");
        validator.requireObjectIsNotNull(taggingRuleRequest.getEvaluatorType(), "evaluator type must be defined");
        validator.requireObjectIsNotNull(taggingRuleRequest.getPlatform(), "platform must be defined");
        validator.requireObjectIsNotNull(taggingRuleRequest.getObjectType(), "object type must be defined");
        validator.throwIfAtLeastOneErrorRegistered();
        // Compiles the condition as XPath or as a regular expression. A syntax error surfaces as
        // IllegalArgumentException, like the field errors.
        TaggingService.validateCondition(taggingRuleRequest.getEvaluatorType(), taggingRuleRequest.getCondition());

        if (taggingRuleRequest.getObjectType().getPlatform() != taggingRuleRequest.getPlatform()) {
            throw new IllegalArgumentException(String.format("Object type %s doesn't belong to platform %s",
                taggingRuleRequest.getObjectType(), taggingRuleRequest.getPlatform()));
        }
        TaggingRuleSearchCriteria sameTagNameCriteria = new TaggingRuleSearchCriteria(organizationId);
        sameTagNameCriteria.setTagNames(Collections.singletonList(taggingRuleRequest.getTagName()));
        // Example: editing rule r1, whose search returns only r1, gives false. On create the skip
        // id is null, so any hit is a clash.
        boolean tagNameIsUsed = taggingRuleDao.searchByCriteria(sameTagNameCriteria, batchMode).stream()
            .anyMatch(taggingRule -> !Objects.equals(taggingRule.getId(), taggingRuleIdToSkip));
        if (tagNameIsUsed) {
            throw new ApplicationException(String.format("Tagging rule with tag %s already exists", taggingRuleRequest.getTagName()));
        }

        // A null agent list counts as empty. An empty list returns at once without an agent query,
        // giving a rule with no agents.
        List<String> agentIds = taggingRuleRequest.getAgentIds() != null ? taggingRuleRequest.getAgentIds() : new ArrayList<>();
        if (agentIds.isEmpty()) {
            return new ArrayList<>();
        }
        AgentSearchCriteria agentSearchCriteria = new AgentSearchCriteria(organizationId);
        agentSearchCriteria.setAgentIds(agentIds);
        List<Agent> agents = agentDao.searchByCriteria(agentSearchCriteria, batchMode);
        // Each requested id must be among the found agents. Example: requesting a1, a2, a2 when
        // only a1 is found gives unknown ids [a2], listed once because of distinct.
        List<String> unknownAgentIds = agentIds.stream()
            .filter(agentId -> agents.stream().noneMatch(agent -> agent.getId().equals(agentId)))
            .distinct()
            .toList();
        if (!unknownAgentIds.isEmpty()) {
            throw new ApplicationException(String.format("Cannot find agents with ids %s", unknownAgentIds));
        }
        // Only the first agent of another platform is reported, by its system id.
        agents.stream()
            .filter(agent -> agent.getPlatform() != taggingRuleRequest.getPlatform())
            .findFirst()
            .ifPresent(agent -> {
                throw new ApplicationException(String.format("Agent %s is not a %s agent", agent.getSystemId(), taggingRuleRequest.getPlatform()));
            });
        return agents;
    }

    /**
     * Copies the editable fields only. Id, organization, creation date, creator and agents are not
     * touched, so the callers set those themselves.
     */
    private static void copyRequest(TaggingRuleRequest taggingRuleRequest, TaggingRule taggingRule) {
        taggingRule.setTagName(taggingRuleRequest.getTagName());
        taggingRule.setDisplayedName(taggingRuleRequest.getDisplayedName());
        taggingRule.setComplexityRate(taggingRuleRequest.getComplexityRate());
        taggingRule.setDescription(taggingRuleRequest.getDescription());
        taggingRule.setPlatform(taggingRuleRequest.getPlatform());
        taggingRule.setObjectType(taggingRuleRequest.getObjectType());
        taggingRule.setEvaluatorType(taggingRuleRequest.getEvaluatorType());
        taggingRule.setCondition(taggingRuleRequest.getCondition());
        taggingRule.setApplyConditionToInternalPayload(taggingRuleRequest.isApplyConditionToInternalPayload());
        taggingRule.setApplyOnSynchronization(taggingRuleRequest.isApplyOnSynchronization());
        taggingRule.setObjectScopeCriteria(taggingRuleRequest.getObjectScopeCriteria());
    }

    /**
     * Keeps the order of the agents list.
     */
    private static List<String> agentIds(List<Agent> agents) {
        return agents.stream().map(Agent::getId).toList();
    }
}
