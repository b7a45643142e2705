/*
 * Supports migrating the objects of a composite landscape in three steps. It lists overview rows
 * per object, shows how each object's technical name, displayed name and sender addresses come out
 * in the last system, and replaces the mappings made by hand. Every public method first loads the
 * composite landscape through the search service for the organization, and all lookups and writes
 * pass BATCH_MODE. The mapping view reads the stored custom mappings once and hands them with the
 * landscape to mapValue for every value, so mappings saved with updateCustomMappings show up on
 * the next read.
 */
package com.garravan.irt.devops.integrationsuitemigration;

import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.model.Landscape;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.cpiobjectmodel.SenderMetadata;
import com.garravan.irt.common.model.devops.CompositeLandscape;
import com.garravan.irt.common.model.devops.parametermappingrules.CustomParameterMapping;
import com.garravan.irt.common.model.devops.parametermappingrules.ParameterMappingRule;
import com.garravan.irt.common.model.devops.parametermappingrules.ParameterMappingRules;
import com.garravan.irt.common.model.devops.parametermappingrules.ParameterType;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.dao.daowrapper.CustomParameterMappingDao;
import com.garravan.irt.dao.daowrapper.TrackedObjectDao;
import com.garravan.irt.devops.integrationsuitemigration.dto.CustomMappingData;
import com.garravan.irt.devops.integrationsuitemigration.dto.IntegrationSuiteMigrationEntity;
import com.garravan.irt.devops.integrationsuitemigration.dto.UpdateCustomMappingsRequest;
import com.garravan.irt.devops.landscape.domain.CompositeLandscapeOverviewItem;
import com.garravan.irt.devops.landscape.domain.CompositeLandscapeOverviewService;
import com.garravan.irt.devops.landscape.domain.CompositeLandscapeSearchService;
import com.garravan.irt.devops.landscape.domain.TrackedObjectExtendedInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Migration of Integration Suite content along a composite landscape: the overview of the objects
 * and the names and addresses they get in the last system, from the landscapes' name mapping rules
 * or from the values mapped by hand (custom mappings), which win.
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class IntegrationSuiteMigrationService {

    /**
     * Passed as the batch flag to every search-service and DAO call in this class.
     */
    private static final boolean BATCH_MODE = false;

    private final CompositeLandscapeSearchService compositeLandscapeSearchService;
    private final CompositeLandscapeOverviewService compositeLandscapeOverviewService;
    private final TrackedObjectDao trackedObjectDao;
    private final CustomParameterMappingDao customParameterMappingDao;

    /**
     * Overview rows of the migration composite landscape. The target composite landscape, when
     * given, must be of the same platform.
     */
    public List<IntegrationSuiteMigrationEntity> getIntegrationSuiteMigrationEntities(
        String migrationCompositeLandscapeId,
        String targetCompositeLandscapeId,
        String organizationId
    ) {
        // Loaded first because its platform is the reference for the target check and its overview
        // items supply the rows.
        CompositeLandscape migrationCompositeLandscape = compositeLandscapeSearchService.getCompositeLandscapeById(
            migrationCompositeLandscapeId, organizationId, BATCH_MODE
        );
        // The target composite landscape is loaded only for this platform check; it does not shape
        // the returned rows.
        if (targetCompositeLandscapeId != null) {
            CompositeLandscape targetCompositeLandscape = compositeLandscapeSearchService.getCompositeLandscapeById(
                targetCompositeLandscapeId, organizationId, BATCH_MODE
            );
            // Objects.equals makes two missing platforms count as a match, while a platform set on
            // one side only fails the check.
            if (!Objects.equals(targetCompositeLandscape.getPlatform(), migrationCompositeLandscape.getPlatform())) {
                throw new ApplicationException(String.format(
                    "Platform %s of composite landscape %s doesn't match platform %s of composite landscape %s",
                    targetCompositeLandscape.getPlatform(), targetCompositeLandscape.getName(),
                    migrationCompositeLandscape.getPlatform(), migrationCompositeLandscape.getName()
                ));
            }
        }

        List<IntegrationSuiteMigrationEntity> entities = new ArrayList<>();
        // Yields one entity per overview item, in the order the overview service returns them,
        // each holding one item per tracked object of that overview item.
        for (CompositeLandscapeOverviewItem overviewItem : compositeLandscapeOverviewService.getCompositeLandscapeOverviewItems(
            migrationCompositeLandscape, organizationId, BATCH_MODE
        )) {
            IntegrationSuiteMigrationEntity entity = new IntegrationSuiteMigrationEntity(overviewItem);
            for (TrackedObjectExtendedInfo extendedInfo : overviewItem.getTrackedObjectsExtendedInfo()) {
                IntegrationSuiteMigrationEntity.Item item = new IntegrationSuiteMigrationEntity.Item();
                // The name comes from the short info and the object from the extended info; both
                // are copied as given, along with the last result and run count.
                item.setTrackedObjectName(extendedInfo.getTrackedObjectShortInfo().getName());
                item.setTrackedObject(extendedInfo.getTrackedObject());
                item.setLastResult(extendedInfo.getLastResult());
                item.setTestRunsCount(extendedInfo.getTestRunsCount());
                entity.getItems().add(item);
            }
            entities.add(entity);
        }
        return entities;
    }

    /**
     * For each object: its names and sender addresses in the first system and what they become in
     * the last system of the composite landscape.
     */
    public List<CustomMappingData> getCustomMappingDataList(String migrationCompositeLandscapeId, List<String> trackedObjectIds, String organizationId) {
        CompositeLandscape compositeLandscape = compositeLandscapeSearchService.getCompositeLandscapeById(
            migrationCompositeLandscapeId, organizationId, BATCH_MODE
        );
        // Fetched once and searched for every value below, so each stored mapping of this
        // composite landscape applies to all requested objects.
        List<CustomParameterMapping> customMappings = customParameterMappingDao.selectByCompositeLandscapeId(
            migrationCompositeLandscapeId, organizationId, BATCH_MODE
        );

        List<CustomMappingData> customMappingDataList = new ArrayList<>();
        // A null id list gives an empty result. Ids are handled in the given order, and a
        // duplicate id yields a duplicate entry.
        for (String trackedObjectId : CollectionUtils.emptyIfNull(trackedObjectIds)) {
            TrackedObject trackedObject = trackedObjectDao.getById(trackedObjectId, BATCH_MODE);
            // An object of another organization gets the same error as a missing one, and the
            // first bad id aborts the whole list. organizationId must not be null here.
            if (trackedObject == null || !organizationId.equals(trackedObject.getOrganizationId())) {
                throw new ApplicationException(String.format("Tracked object with id %s is not found", trackedObjectId));
            }
            TrackedObjectType objectType = trackedObject.getObjectType();
            CustomMappingData customMappingData = new CustomMappingData();
            customMappingData.setObjectType(objectType);
            customMappingData.setSourceTechnicalName(trackedObject.getName());
            // Technical and displayed names both look up custom mappings as STRING, so one custom
            // mapping applies to whichever of the two names equals its source value. The two calls
            // differ only in which landscape rule map is chained.
            customMappingData.setTargetTechnicalName(mapValue(compositeLandscape, customMappings, objectType, ParameterType.STRING, trackedObject.getName(),
                ParameterMappingRules::getObjectTypeToTechnicalNameMappingRuleMap));
            customMappingData.setSourceDisplayedName(trackedObject.getDisplayedName());
            customMappingData.setTargetDisplayedName(mapValue(compositeLandscape, customMappings, objectType, ParameterType.STRING, trackedObject.getDisplayedName(),
                ParameterMappingRules::getObjectTypeToDisplayedNameMappingRuleMap));
            // Only URLs are mapped for senders. A sender without a URL is skipped and does not
            // appear in the result.
            for (SenderMetadata senderMetadata : CollectionUtils.emptyIfNull(trackedObject.getDeserializedAdditionalData().getSenderMetadataList())) {
                if (senderMetadata.getUrl() == null) {
                    continue;
                }
                CustomMappingData.UrlObject urlObject = new CustomMappingData.UrlObject();
                urlObject.setSourceUrl(senderMetadata.getUrl());
                // No rule function is passed for addresses. An address therefore changes only
                // through an ADDRESS custom mapping and is otherwise returned as it is.
                urlObject.setTargetUrl(mapValue(compositeLandscape, customMappings, objectType, ParameterType.ADDRESS, senderMetadata.getUrl(), null));
                customMappingData.getSenderMetadataUrls().add(urlObject);
            }
            customMappingDataList.add(customMappingData);
        }
        return customMappingDataList;
    }

    /**
     * Replaces the custom mappings of the composite landscape with those of the request; items
     * without a source or target value are dropped.
     */
    @Transactional
    public void updateCustomMappings(UpdateCustomMappingsRequest request, String organizationId) {
        // The id of the loaded composite landscape keys both the delete and the inserts below.
        CompositeLandscape compositeLandscape = compositeLandscapeSearchService.getCompositeLandscapeById(
            request.getCompositeLandscapeId(), organizationId, BATCH_MODE
        );
        // All custom mappings of the composite landscape are removed first, so a request with no
        // items clears them. The transaction keeps the delete and the inserts together.
        customParameterMappingDao.deleteByCompositeLandscapeId(compositeLandscape.getId(), organizationId, BATCH_MODE);
        for (UpdateCustomMappingsRequest.CustomMappingItem item : CollectionUtils.emptyIfNull(request.getCustomMappingItems())) {
            // Items with a missing object type or a blank source or target are dropped without an
            // error. Duplicates are not merged: two items with the same source are both stored,
            // and mapValue uses whichever the DAO returns first.
            if (item.getObjectType() == null || StringUtils.isAnyBlank(item.getSourceValue(), item.getTargetValue())) {
                continue;
            }
            customParameterMappingDao.insert(
                CustomParameterMapping.builder()
                    .organizationId(organizationId)
                    .compositeLandscapeId(compositeLandscape.getId())
                    .objectType(item.getObjectType())
                    .parameterType(item.getParameterType() != null ? item.getParameterType() : ParameterType.STRING)
                    .sourceValue(item.getSourceValue())
                    .targetValue(item.getTargetValue())
                    .build(),
                BATCH_MODE
            );
        }
    }

    // A custom mapping of the value wins; otherwise the value goes through the rule of every landscape in turn.
    private static String mapValue(
        CompositeLandscape compositeLandscape,
        List<CustomParameterMapping> customMappings,
        TrackedObjectType objectType,
        ParameterType parameterType,
        String sourceValue,
        Function<ParameterMappingRules, Map<TrackedObjectType, ParameterMappingRule>> rulesOfKind
    ) {
        // A null source stays null even when a custom mapping exists, so an object without a
        // displayed name gets none in the target.
        if (sourceValue == null) {
            return null;
        }
        // The first custom mapping whose object type, parameter type and exact, case-sensitive
        // source value all match wins. Its target is returned without applying any landscape rule.
        for (CustomParameterMapping customMapping : customMappings) {
            if (objectType == customMapping.getObjectType() && parameterType == customMapping.getParameterType()
                && sourceValue.equals(customMapping.getSourceValue())) {
                return customMapping.getTargetValue();
            }
        }
        if (rulesOfKind == null) {
            return sourceValue;
        }
        // The rules are chained: each landscape's rule receives the output of the previous one, in
        // landscape order. For landscapes DEV->QA and QA->PRD, the first rule maps the source name
        // and the second maps that result, giving the name in the last system.
        String value = sourceValue;
        for (Landscape landscape : compositeLandscape.getLandscapes()) {
            ParameterMappingRules rules = landscape.getDeserializedAdditionalData().getCommonObjectNameMappingRules();
            // A landscape without name mapping rules, or without a rule for this object type,
            // passes the value on unchanged.
            ParameterMappingRule rule = rules != null ? rulesOfKind.apply(rules).get(objectType) : null;
            if (rule != null) {
                value = rule.getTargetName(value);
            }
        }
        return value;
    }
}
