/*
 * Creation and update first check the organization's DevOps licence end date, and they write
 * through the landscape and tag DAOs only outside preview mode. A preview runs the same building
 * and checks and returns the unsaved result. Creation builds every landscape, item and tag in
 * memory and checks the chain with CompositeLandscape.createFromLandscapes. Only then does it
 * store tags, landscapes and items and read back the neighbours. Update and archive load the
 * composite landscape through the search service and change the loaded landscapes in place.
 * Default name mapping rules come from ParameterMappingRules for each neighbouring pair of
 * systems.
 */
package com.garravan.irt.devops.landscape;

import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.facade.AgentServiceFacade;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.Landscape;
import com.garravan.irt.common.model.LandscapeItem;
import com.garravan.irt.common.model.Tag;
import com.garravan.irt.common.model.ctt.tag.TagScope;
import com.garravan.irt.common.model.devops.CompositeLandscape;
import com.garravan.irt.common.model.devops.Environment;
import com.garravan.irt.common.model.devops.parametermappingrules.ParameterMappingRules;
import com.garravan.irt.common.model.exception.ModelValidationException;
import com.garravan.irt.dao.daowrapper.LandscapeDao;
import com.garravan.irt.dao.daowrapper.TagDao;
import com.garravan.irt.devops.landscape.domain.CompositeLandscapeSearchService;
import com.garravan.irt.devops.landscape.domain.LandscapeValidator;
import com.garravan.irt.devops.landscape.dto.request.CreateBinaryLandscapeRequest;
import com.garravan.irt.devops.landscape.dto.request.CreateCompositeLandscapeRequest;
import com.garravan.irt.devops.landscape.dto.request.GenerateDefaultParameterMappingRulesForCompositeLandscapeRequest;
import com.garravan.irt.devops.landscape.dto.request.UpdateCompositeLandscapeRequest;
import com.garravan.irt.devops.landscape.dto.response.CreateCompositeLandscapeResponse;
import com.garravan.irt.devops.landscape.dto.response.UpdateCompositeLandscapeResponse;
import com.garravan.irt.service.LicenseService;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Creates, changes and archives composite landscapes: chains of binary landscapes in which the
 * target system of each landscape is the source system of the next one. Every system gets a
 * technical tag (scope LANDSCAPE_ENVIRONMENT) that the landscape items of that system share.
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class CompositeLandscapeManagementService {

    private final LandscapeDao landscapeDao;
    private final TagDao tagDao;
    private final AgentServiceFacade agentServiceFacade;
    private final LicenseService licenseService;
    private final LandscapeValidator landscapeValidator;
    private final CompositeLandscapeSearchService compositeLandscapeSearchService;

    /**
     * In preview mode nothing is stored and the response shows what would be created.
     */
    @Transactional
    public CreateCompositeLandscapeResponse createCompositeLandscape(CreateCompositeLandscapeRequest request, boolean batchMode) {
        // Request validation and the licence check come before any lookup. storeCompositeLandscape
        // does neither, so a direct caller must do both first.
        request.validate();
        licenseService.validateDevOpsLicenseEndDate(request.getOrganizationId(), batchMode);
        return storeCompositeLandscape(request, batchMode);
    }

    /**
     * The creation that follows the licence check.
     */
    @Transactional
    CreateCompositeLandscapeResponse storeCompositeLandscape(CreateCompositeLandscapeRequest request, boolean batchMode) {
        String organizationId = request.getOrganizationId();
        // An empty list of binary landscapes is refused before any agent or tag lookup.
        if (request.getCreateBinaryLandscapeRequests().isEmpty()) {
            throw new ApplicationException("At least one binary landscape must be defined");
        }

        // Tags are keyed by landscape item definition across the whole request, so a system that
        // is the target of one landscape and the source of the next shares one tag. For DEV->QA
        // and QA->PRD the four items yield three tags, kept in first-seen order for the response.
        Map<String, Tag> definitionToTag = new LinkedHashMap<>();
        List<Landscape> landscapes = new ArrayList<>();
        for (CreateBinaryLandscapeRequest binaryRequest : request.getCreateBinaryLandscapeRequests()) {
            Landscape landscape = new Landscape();
            // Ids are generated here so the items can point to the landscape before anything is
            // stored. All landscapes share the composite id taken from the request.
            landscape.setId(UUID.randomUUID().toString());
            landscape.setOrganizationId(organizationId);
            landscape.setPlatform(request.getPlatform());
            landscape.setCompositeLandscapeId(request.getNewCompositeLandscapeId());
            landscape.setBinary(true);
            // Order number 0 marks the source item and 1 the target. An unknown agent or a blank
            // description stops the whole creation.
            LandscapeItem source = createLandscapeItem(landscape, binaryRequest.getSourceAgentId(), binaryRequest.getSourceSystemDescription(), 0, organizationId);
            LandscapeItem target = createLandscapeItem(landscape, binaryRequest.getTargetAgentId(), binaryRequest.getTargetSystemDescription(), 1, organizationId);
            landscape.getLandscapeItems().add(source);
            landscape.getLandscapeItems().add(target);
            // A blank name defaults to the two item definitions joined by an arrow, for example
            // DEV->QA.
            landscape.setName(StringUtils.defaultIfBlank(
                binaryRequest.getName(),
                source.getLandscapeItemDefinition() + "->" + target.getLandscapeItemDefinition()
            ));
            // Default rules come from this landscape's own source and target systems only. They
            // are serialized after being set so that the serialization includes them.
            landscape.getDeserializedAdditionalData().setCommonObjectNameMappingRules(ParameterMappingRules.createDefaultParameterMappingRules(
                request.getPlatform(),
                Pair.of(toEnvironment(source), toEnvironment(target)),
                true
            ));
            landscape.serializeAdditionalData();
            for (LandscapeItem landscapeItem : List.of(source, target)) {
                // The tag lookup runs even in preview mode, but a tag built here exists only in
                // memory.
                Tag tag = definitionToTag.computeIfAbsent(
                    landscapeItem.getLandscapeItemDefinition(),
                    definition -> findOrBuildEnvironmentTag(definition, organizationId, request.getRequestedBy(), batchMode)
                );
                landscapeItem.setTagId(tag.getId());
            }
            landscapes.add(landscape);
        }

        // Built before any write, so a chain that createFromLandscapes rejects fails in preview
        // mode too and leaves nothing stored.
        CompositeLandscape compositeLandscape = createCompositeLandscapeModel(landscapes);
        if (!request.isPreviewMode()) {
            for (Landscape landscape : landscapes) {
                // Every name is checked before the first insert, so a clash stops the creation
                // before any write.
                landscapeValidator.validateIfLandscapeAlreadyExists(landscape.getName(), organizationId, batchMode);
            }
            for (Tag tag : definitionToTag.values()) {
                // A tag without a creation date gets one and is inserted. A tag that already has
                // one is neither changed nor inserted.
                if (tag.getCreationDate() == null) {
                    tag.setCreationDate(new Date());
                    tagDao.insert(tag, batchMode);
                }
            }
            for (Landscape landscape : landscapes) {
                // Tags are stored before landscapes, and each landscape before its items, the
                // order in which they refer to one another.
                landscapeDao.insert(landscape, batchMode);
                landscape.getLandscapeItems().forEach(landscapeItem -> landscapeDao.insertLandscapeItem(landscapeItem, batchMode));
            }
            // Neighbours are read back from the store after the inserts, so they are filled only
            // outside preview mode and are left unset in a preview.
            initNeighbours(landscapes, batchMode);
            log.info("Composite landscape {} was created by {}", compositeLandscape.getName(), request.getRequestedBy());
        }
        // The name mapping list is always empty. The tag list holds both reused and newly built
        // tags.
        return CreateCompositeLandscapeResponse.builder()
            .createdCompositeLandscape(compositeLandscape)
            .objectNameMappingAcrossTheCompositeLandscape(new ArrayList<>())
            .landscapeItemTechnicalTags(new ArrayList<>(definitionToTag.values()))
            .build();
    }

    /**
     * Takes over the changeable settings of the landscapes of the request (name, description,
     * approval, replication, schedule, additional data) and of their items (approval, additional
     * data). The systems of a composite landscape cannot be changed.
     */
    @Transactional
    public UpdateCompositeLandscapeResponse updateCompositeLandscape(UpdateCompositeLandscapeRequest request, boolean batchMode) {
        String organizationId = request.getOrganizationId();
        // The licence is checked before the null check, so an expired licence is reported even for
        // a request without a composite landscape.
        licenseService.validateDevOpsLicenseEndDate(organizationId, batchMode);
        if (request.getCompositeLandscape() == null) {
            throw new ApplicationException("Composite landscape must be defined");
        }
        CompositeLandscape existing = compositeLandscapeSearchService.getCompositeLandscapeById(request.getCompositeLandscapeId(), organizationId, batchMode);
        if (existing.isArchived()) {
            throw new ApplicationException(String.format("Composite landscape %s is archived", existing.getName()));
        }
        // Collectors.toMap throws if two stored landscapes share an id.
        Map<String, Landscape> existingById = existing.getLandscapes().stream().collect(Collectors.toMap(Landscape::getId, Function.identity()));

        List<Landscape> updatedLandscapes = new ArrayList<>();
        // Only landscapes named in the request are touched. The others keep their stored state and
        // are not written.
        for (Landscape changed : request.getCompositeLandscape().getLandscapes()) {
            Landscape landscape = existingById.get(changed.getId());
            if (landscape == null) {
                throw new ApplicationException(String.format("Landscape %s doesn't belong to composite landscape %s", changed.getName(), existing.getName()));
            }
            // A blank name keeps the current one. A new name must pass
            // validateIfLandscapeAlreadyExists before it is taken over.
            if (StringUtils.isNotBlank(changed.getName()) && !changed.getName().equals(landscape.getName())) {
                landscapeValidator.validateIfLandscapeAlreadyExists(changed.getName(), organizationId, batchMode);
                landscape.setName(changed.getName());
            }
            // These values are copied whatever they are, so a null description in the request
            // clears the stored one.
            landscape.setDescription(changed.getDescription());
            landscape.setRequireTransportApproval(changed.isRequireTransportApproval());
            landscape.setUseIntegratedTransportManagement(changed.isUseIntegratedTransportManagement());
            landscape.setScheduledTransportsExecutionTime(changed.getScheduledTransportsExecutionTime());
            // Replication is checked against the stored platform, binary flag and agents, not
            // against values from the request.
            landscapeValidator.validateReplicationOption(
                changed.isEnableReplication(),
                landscape.getPlatform(),
                landscape.isBinary(),
                landscape.getLandscapeItems().stream().map(LandscapeItem::getAgentId).toList()
            );
            landscape.setEnableReplication(changed.isEnableReplication());
            // Additional data is replaced only when sent. Any mapping rules in it must validate,
            // and a blank text from validateMappingRules means valid.
            if (changed.getAdditionalData() != null) {
                String validationErrors = changed.getDeserializedAdditionalData().getCommonObjectNameMappingRules() != null
                    ? changed.getDeserializedAdditionalData().getCommonObjectNameMappingRules().validateMappingRules() : "";
                if (StringUtils.isNotBlank(validationErrors)) {
                    throw new ApplicationException(String.format("Name mapping rules of landscape %s are not valid:%n%s", landscape.getName(), validationErrors));
                }
                landscape.setAdditionalData(changed.getAdditionalData());
            }
            // Request items are matched by id: a duplicate id keeps the first, and an id the
            // landscape doesn't have is ignored, so items can't be added or removed.
            Map<String, LandscapeItem> changedItems = changed.getLandscapeItems().stream()
                .collect(Collectors.toMap(LandscapeItem::getId, Function.identity(), (first, second) -> first));
            for (LandscapeItem landscapeItem : landscape.getLandscapeItems()) {
                LandscapeItem changedItem = changedItems.get(landscapeItem.getId());
                if (changedItem != null) {
                    landscapeItem.setRequireApproval(changedItem.isRequireApproval());
                    if (changedItem.getAdditionalData() != null) {
                        landscapeItem.setAdditionalData(changedItem.getAdditionalData());
                    }
                }
            }
            updatedLandscapes.add(landscape);
        }

        // The changes were made on the loaded objects, so a preview returns them without writing
        // anything.
        if (!request.isPreviewMode()) {
            for (Landscape landscape : updatedLandscapes) {
                landscapeDao.update(landscape, batchMode);
                // Items are rewritten by deleting all items of the landscape and inserting the
                // current ones again with the same ids.
                landscapeDao.deleteLandscapeItemsByLandscapeIds(List.of(landscape.getId()), batchMode);
                landscape.getLandscapeItems().forEach(landscapeItem -> landscapeDao.insertLandscapeItem(landscapeItem, batchMode));
            }
            log.info("Composite landscape {} was updated by {}", existing.getName(), request.getRequestedBy());
        }
        // Runs in preview mode too and covers every landscape of the composite, reading the
        // neighbours from the store.
        initNeighbours(existing.getLandscapes(), batchMode);
        return UpdateCompositeLandscapeResponse.builder()
            .updatedCompositeLandscape(existing)
            .objectNameMappingAcrossTheCompositeLandscape(new ArrayList<>())
            .landscapeItemTechnicalTags(new ArrayList<>())
            .build();
    }

    /**
     * Archives every landscape of the composite landscape; archived landscapes take no transports.
     */
    @Transactional
    public void archiveLandscape(String compositeLandscapeId, String userName, String userEmail, String organizationId, boolean batchMode) {
        CompositeLandscape compositeLandscape = compositeLandscapeSearchService.getCompositeLandscapeById(compositeLandscapeId, organizationId, batchMode);
        if (compositeLandscape.isArchived()) {
            throw new ApplicationException(String.format("Composite landscape %s is already archived", compositeLandscape.getName()));
        }
        // One timestamp for all landscapes, so they all carry the same archived date.
        Date archivedDate = new Date();
        for (Landscape landscape : compositeLandscape.getLandscapes()) {
            landscape.setArchived(true);
            landscape.setArchivedDate(archivedDate);
            landscapeDao.update(landscape, batchMode);
        }
        log.info("Composite landscape {} was archived by {} ({})", compositeLandscape.getName(), userName, userEmail);
    }

    /**
     * One set of default name mapping rules per neighbouring pair of environments, in order.
     */
    public List<ParameterMappingRules> generateDefaultParameterMappingRules(GenerateDefaultParameterMappingRulesForCompositeLandscapeRequest request) {
        request.validate();
        List<ParameterMappingRules> parameterMappingRulesList = new ArrayList<>();
        List<Environment> environments = request.getEnvironments();
        // N environments give N-1 rule sets, one per neighbouring pair. DEV, QA, PRD gives DEV->QA
        // and QA->PRD, and zero or one environment gives an empty list.
        for (int index = 0; index + 1 < environments.size(); index++) {
            parameterMappingRulesList.add(ParameterMappingRules.createDefaultParameterMappingRules(
                request.getPlatform(),
                Pair.of(environments.get(index), environments.get(index + 1)),
                true
            ));
        }
        return parameterMappingRulesList;
    }

    private LandscapeItem createLandscapeItem(Landscape landscape, String agentId, String systemDescription, int orderNum, String organizationId) {
        // A null agent id is reported as a system that is not found, without a lookup. The lookup
        // always passes false as its batch flag, whatever the caller's batchMode.
        Agent agent = agentId != null ? agentServiceFacade.getById(agentId, organizationId, false) : null;
        if (agent == null) {
            throw new ApplicationException(String.format("System with id %s is not found", agentId));
        }
        if (StringUtils.isBlank(systemDescription)) {
            throw new ApplicationException(String.format("System description must be defined for system %s", agent.getSystemId()));
        }
        // The loaded agent is attached and its system id copied, so toEnvironment can use them
        // without another lookup.
        return LandscapeItem.builder()
            .id(UUID.randomUUID().toString())
            .landscapeId(landscape.getId())
            .agentId(agentId)
            .agentSystemId(agent.getSystemId())
            .systemDescription(systemDescription)
            .orderNum(orderNum)
            .agent(agent)
            .build();
    }

    // Reuses the organization's tag of the system when there is one; a new tag has no creation date yet.
    private Tag findOrBuildEnvironmentTag(String landscapeItemDefinition, String organizationId, String requestedBy, boolean batchMode) {
        // Looks up the exact name within the organization and takes the first match if there are
        // several.
        return tagDao.selectByNamesAndOrganizationId(List.of(landscapeItemDefinition), organizationId, batchMode).stream()
            .findFirst()
            .orElseGet(() -> {
                Tag tag = Tag.builder()
                    .name(landscapeItemDefinition)
                    .description("Landscape environment")
                    .createdBy(requestedBy)
                    .technical(true)
                    .tagScope(TagScope.LANDSCAPE_ENVIRONMENT)
                    .organizationId(organizationId)
                    .relatedToTaggingRule(false)
                    .build();
                tag.setId(UUID.randomUUID().toString());
                return tag;
            });
    }

    private static Environment toEnvironment(LandscapeItem landscapeItem) {
        // The pair handed to the default rules is built from the item's agent system id and system
        // description.
        return new Environment(landscapeItem.getAgentSystemId(), landscapeItem.getSystemDescription());
    }

    private static CompositeLandscape createCompositeLandscapeModel(List<Landscape> landscapes) {
        try {
            // A ModelValidationException from the chain check is rethrown as ApplicationException
            // with the same message and the original as its cause.
            return CompositeLandscape.createFromLandscapes(landscapes);
        } catch (ModelValidationException ex) {
            throw new ApplicationException(ex.getMessage(), ex);
        }
    }

    private void initNeighbours(List<Landscape> landscapes, boolean batchMode) {
        // Replaces each landscape's predecessor and successor lists with what the store returns,
        // two queries per landscape.
        for (Landscape landscape : landscapes) {
            landscape.setPredecessors(landscapeDao.selectPredecessors(landscape.getId(), batchMode));
            landscape.setSuccessors(landscapeDao.selectSuccessors(landscape.getId(), batchMode));
        }
    }
}
