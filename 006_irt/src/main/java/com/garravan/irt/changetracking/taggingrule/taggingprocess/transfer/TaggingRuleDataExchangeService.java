/*
 * Exports tagging rules to a JSON file and imports them into an organization. prepareExport turns
 * stored rules into TaggingRuleDataExchange entries that name agents by system id.
 * transformToTaggingRuleDataExchangesWithSuggestedAgents reads such a file and returns its entries
 * together with, per platform, the organization's agents to offer. importTaggingRules checks that
 * every named agent exists, maps the entries to requests and creates each through
 * TaggingRuleManagementService, so the usual validation applies. The JSON mapper and the date
 * format are static and shared by all calls.
 */
package com.garravan.irt.changetracking.taggingrule.taggingprocess.transfer;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.garravan.irt.changetracking.taggingrule.TaggingRuleManagementService;
import com.garravan.irt.changetracking.taggingrule.dto.TaggingRuleRequest;
import com.garravan.irt.changetracking.taggingrule.exception.NotValidAgentsDuringTaggingRulesImportException;
import com.garravan.irt.changetracking.taggingrule.taggingprocess.transfer.dto.PlatformToSuggestedAgents;
import com.garravan.irt.changetracking.taggingrule.taggingprocess.transfer.dto.TaggingRuleDataExchange;
import com.garravan.irt.changetracking.taggingrule.taggingprocess.transfer.dto.TaggingRuleDataExchangesWithSuggestedAgentsResponse;
import com.garravan.irt.changetracking.taggingrule.taggingprocess.transfer.mapper.TaggingRuleImportMapper;
import com.garravan.irt.common.dto.criteria.AgentSearchCriteria;
import com.garravan.irt.common.dto.criteria.TaggingRuleSearchCriteria;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.ctt.taggingrule.TaggingRule;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.common.model.exception.DataDeserializationException;
import com.garravan.irt.common.model.exception.DataSerializationException;
import com.garravan.irt.dao.daowrapper.AgentDao;
import com.garravan.irt.dao.daowrapper.TaggingRuleDao;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.time.FastDateFormat;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Moves tagging rules between organizations (or installations) as a JSON file: a list of
 * TaggingRuleDataExchange, where agents are named by their system ids.
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class TaggingRuleDataExchangeService {

    /**
     * FastDateFormat can be shared between threads, so one static instance serves every export. It
     * formats in the default time zone.
     */
    private static final FastDateFormat CREATION_DATE_FORMAT = FastDateFormat.getInstance("yyyy-MM-dd HH:mm:ss");

    /**
     * ObjectMapper may be shared between threads once configured, and it is only read after this
     * point. Unknown properties are ignored so a file with extra fields still reads, and output is
     * indented.
     */
    private static final ObjectMapper jsonMapper = new ObjectMapper()
        .enable(SerializationFeature.INDENT_OUTPUT)
        .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);

    private final TaggingRuleDao taggingRuleDao;
    private final AgentDao agentDao;
    /**
     * Turns the entries into TaggingRuleRequest objects for the organization.
     */
    private final TaggingRuleImportMapper taggingRuleImportMapper;
    private final TaggingRuleManagementService taggingRuleManagementService;

    /**
     * The selected rules of the organization as the JSON file; ids of other organizations are
     * left out.
     */
    public byte[] prepareExport(List<String> selectedTaggingRulesIds, String organizationId, boolean batchMode) {
        // Only the organization's rules are searched, so a selected id of another organization
        // yields nothing. Agents are loaded because the export names them.
        TaggingRuleSearchCriteria taggingRuleSearchCriteria = new TaggingRuleSearchCriteria(organizationId);
        taggingRuleSearchCriteria.setTaggingRuleIds(selectedTaggingRulesIds);
        taggingRuleSearchCriteria.setInitAgents(true);
        List<TaggingRuleDataExchange> taggingRuleDataExchanges = taggingRuleDao.searchByCriteria(taggingRuleSearchCriteria, batchMode)
            .stream()
            .map(TaggingRuleDataExchangeService::toDataExchange)
            .collect(Collectors.toList());
        try {
            // The rule order in the file follows the DAO result.
            return jsonMapper.writeValueAsBytes(taggingRuleDataExchanges);
        } catch (JsonProcessingException ex) {
            throw new DataSerializationException("Error occurred while exporting tagging rules.", ex);
        }
    }

    /**
     * Reads an export file and suggests, for each platform of its rules, the organization's
     * agents of that platform: those named in the file when the organization has some of them,
     * else all of them.
     */
    public TaggingRuleDataExchangesWithSuggestedAgentsResponse transformToTaggingRuleDataExchangesWithSuggestedAgents(byte[] payload,
                                                                                                                     String organizationId,
                                                                                                                     boolean batchMode) {
        List<TaggingRuleDataExchange> taggingRuleDataExchanges;
        try {
            // Catching IOException also covers malformed JSON, because JsonProcessingException
            // extends it. Both cases report that the file is not an export.
            taggingRuleDataExchanges = jsonMapper.readValue(payload, new TypeReference<List<TaggingRuleDataExchange>>() { });
        } catch (IOException ex) {
            throw new DataDeserializationException("The file is not a tagging rules export.", ex);
        }
        // Platforms are kept in order of first appearance. Entries without a platform get no
        // suggestion.
        Set<Platform> platforms = taggingRuleDataExchanges.stream()
            .map(TaggingRuleDataExchange::getPlatform)
            .filter(Objects::nonNull)
            .collect(Collectors.toCollection(LinkedHashSet::new));

        List<PlatformToSuggestedAgents> platformToSuggestedAgentsList = new ArrayList<>();
        for (Platform platform : platforms) {
            AgentSearchCriteria agentSearchCriteria = new AgentSearchCriteria(organizationId);
            agentSearchCriteria.setPlatforms(List.of(platform));
            // All of the organization's agents of this platform, in the DAO's order, which the
            // suggestion keeps.
            List<String> agentSystemIdsOfPlatform = agentDao.searchByCriteria(agentSearchCriteria, batchMode).stream()
                .map(Agent::getSystemId)
                .toList();
            Set<String> namedAgentSystemIds = taggingRuleDataExchanges.stream()
                .filter(taggingRuleDataExchange -> platform == taggingRuleDataExchange.getPlatform())
                .filter(taggingRuleDataExchange -> taggingRuleDataExchange.getAgentSystemIds() != null)
                .flatMap(taggingRuleDataExchange -> taggingRuleDataExchange.getAgentSystemIds().stream())
                .collect(Collectors.toSet());
            // Example: the file names S1 and S2 for the platform and the organization has S2 and
            // S3, so S2 is suggested. If the organization had only S3, no named agent would exist
            // and S3 would be offered instead. With no agents of the platform, the list is empty.
            List<String> suggestedAgentSystemIds = agentSystemIdsOfPlatform.stream()
                .filter(namedAgentSystemIds::contains)
                .collect(Collectors.toList());

            PlatformToSuggestedAgents platformToSuggestedAgents = new PlatformToSuggestedAgents();
            platformToSuggestedAgents.setPlatform(platform);
            platformToSuggestedAgents.setAgentSystemIds(
                suggestedAgentSystemIds.isEmpty() ? new ArrayList<>(agentSystemIdsOfPlatform) : suggestedAgentSystemIds
            );
            platformToSuggestedAgentsList.add(platformToSuggestedAgents);
        }
        return new TaggingRuleDataExchangesWithSuggestedAgentsResponse(taggingRuleDataExchanges, platformToSuggestedAgentsList);
    }

    /**
     * Creates the rules of the list for the organization. Every named agent must exist in the
     * organization, else nothing is imported; rules whose tag name is already used by a rule are
     * skipped.
     */
    @Transactional
    public String importTaggingRules(List<TaggingRuleDataExchange> taggingRuleDataExchanges, String currentUserTechnicalId,
                                     String organizationId, boolean batchMode) {
        // The agent check runs before anything is created, so one missing agent stops the whole
        // import.
        requireThatAllAgentsExist(taggingRuleDataExchanges, organizationId, batchMode);

        // Starts with the tag names already used by the organization's rules and grows as rules
        // are imported.
        Set<String> usedTagNames = taggingRuleManagementService.getAllTaggingRulesWithInitializedAgents(organizationId, batchMode)
            .stream()
            .map(TaggingRule::getTagName)
            .collect(Collectors.toSet());
        List<String> importedTagNames = new ArrayList<>();
        List<String> skippedTagNames = new ArrayList<>();
        for (TaggingRuleRequest taggingRuleRequest : taggingRuleImportMapper.mapList(taggingRuleDataExchanges, organizationId, batchMode)) {
            // add returns false for a name already used in the organization or by an earlier entry
            // of the same list. Example: entries A, B, A with B already present import A once and
            // skip B and the second A, giving "1 tagging rule(s) imported. Skipped, because
            // tagging rules with these tags already exist: B, A."
            if (!usedTagNames.add(taggingRuleRequest.getTagName())) {
                skippedTagNames.add(taggingRuleRequest.getTagName());
                continue;
            }
            // createTaggingRule joins this transaction under Spring's default propagation. An
            // unchecked exception from any rule's creation therefore ends the import and rolls
            // back the rules created before it.
            taggingRuleManagementService.createTaggingRule(taggingRuleRequest, currentUserTechnicalId, organizationId, batchMode);
            importedTagNames.add(taggingRuleRequest.getTagName());
        }

        // The count includes only the rules actually created.
        String resultMessage = String.format("%d tagging rule(s) imported.", importedTagNames.size());
        if (!skippedTagNames.isEmpty()) {
            resultMessage += String.format(" Skipped, because tagging rules with these tags already exist: %s.", String.join(", ", skippedTagNames));
        }
        log.info("Tagging rules import for organization {}: {}", organizationId, resultMessage);
        return resultMessage;
    }

    private void requireThatAllAgentsExist(List<TaggingRuleDataExchange> taggingRuleDataExchanges, String organizationId, boolean batchMode) {
        // The LinkedHashSet keeps file order and drops repeated ids, so each missing agent is
        // reported once.
        Set<String> namedAgentSystemIds = taggingRuleDataExchanges.stream()
            .filter(taggingRuleDataExchange -> taggingRuleDataExchange.getAgentSystemIds() != null)
            .flatMap(taggingRuleDataExchange -> taggingRuleDataExchange.getAgentSystemIds().stream())
            .collect(Collectors.toCollection(LinkedHashSet::new));
        // With no named agents there is nothing to check, and no query is made.
        if (namedAgentSystemIds.isEmpty()) {
            return;
        }
        AgentSearchCriteria agentSearchCriteria = new AgentSearchCriteria(organizationId);
        agentSearchCriteria.setAgentSystemIds(new ArrayList<>(namedAgentSystemIds));
        Set<String> existingAgentSystemIds = agentDao.searchByCriteria(agentSearchCriteria, batchMode).stream()
            .map(Agent::getSystemId)
            .collect(Collectors.toSet());
        // Example: naming S1 and S2 when only S1 is in the organization gives the message "Agents
        // [S2] don't exist in the organization." and expected system ids "S2".
        List<String> missingAgentSystemIds = namedAgentSystemIds.stream()
            .filter(systemId -> !existingAgentSystemIds.contains(systemId))
            .toList();
        if (!missingAgentSystemIds.isEmpty()) {
            NotValidAgentsDuringTaggingRulesImportException exception = new NotValidAgentsDuringTaggingRulesImportException(
                String.format("Agents %s don't exist in the organization.", missingAgentSystemIds)
            );
            // The ids are joined with a bare comma, unlike the bracketed list in the message.
            exception.setExpectedSystemIds(String.join(",", missingAgentSystemIds));
            throw exception;
        }
    }

    /**
     * Rule id and organization id are not copied, so an import always creates new rules. The
     * creation date becomes a formatted string, or null.
     */
    private static TaggingRuleDataExchange toDataExchange(TaggingRule taggingRule) {
        TaggingRuleDataExchange taggingRuleDataExchange = new TaggingRuleDataExchange();
        taggingRuleDataExchange.setTagName(taggingRule.getTagName());
        taggingRuleDataExchange.setDisplayedName(taggingRule.getDisplayedName());
        taggingRuleDataExchange.setComplexityRate(taggingRule.getComplexityRate());
        taggingRuleDataExchange.setDescription(taggingRule.getDescription());
        taggingRuleDataExchange.setObjectType(taggingRule.getObjectType());
        taggingRuleDataExchange.setPlatform(taggingRule.getPlatform());
        taggingRuleDataExchange.setEvaluatorType(taggingRule.getEvaluatorType());
        taggingRuleDataExchange.setCondition(taggingRule.getCondition());
        taggingRuleDataExchange.setCreationDate(taggingRule.getCreationDate() != null ? CREATION_DATE_FORMAT.format(taggingRule.getCreationDate()) : null);
        taggingRuleDataExchange.setCreatedBy(taggingRule.getCreatedBy());
        taggingRuleDataExchange.setApplyConditionToInternalPayload(taggingRule.isApplyConditionToInternalPayload());
        taggingRuleDataExchange.setApplyOnSynchronization(taggingRule.isApplyOnSynchronization());
        taggingRuleDataExchange.setObjectScopeCriteria(taggingRule.getObjectScopeCriteria());
        // A rule without agents exports an empty list rather than null.
        taggingRuleDataExchange.setAgentSystemIds(
            CollectionUtils.isEmpty(taggingRule.getAgents())
                ? new ArrayList<>()
                : taggingRule.getAgents().stream().map(Agent::getSystemId).collect(Collectors.toList())
        );
        return taggingRuleDataExchange;
    }
}
