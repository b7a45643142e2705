/*
 * Builds the composite landscape overview. For each system of the chain it loads the latest
 * objects that are not deleted and are of the platform's transportable types. It then follows
 * every object of the first system forward, mapping its name through each landscape's common
 * object name mapping rules. Results are grouped into one item per object type and package of the
 * source object. The package-visible toShortInfo copies the identifying fields of an object into
 * its short info.
 */
package com.garravan.irt.devops.landscape.domain;

import com.garravan.irt.common.dto.criteria.TrackedObjectSearchCriteria;
import com.garravan.irt.common.model.Landscape;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.ctt.TrackedObjectShortInfo;
import com.garravan.irt.common.model.devops.CompositeLandscape;
import com.garravan.irt.common.model.devops.parametermappingrules.ParameterMappingRules;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.dao.daowrapper.TrackedObjectDao;
import com.garravan.irt.framework.util.DomainService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Follows each transportable object of the first system of a composite landscape through the
 * following systems (its name mapped by each landscape's name mapping rules) and groups the result
 * by object type and package.
 */
@Slf4j
@DomainService
@RequiredArgsConstructor
public class CompositeLandscapeOverviewService {

    private final TrackedObjectDao trackedObjectDao;

    public List<CompositeLandscapeOverviewItem> getCompositeLandscapeOverviewItems(
        CompositeLandscape compositeLandscape,
        String organizationId,
        boolean batchMode
    ) {
        // API management composite landscapes use the API management types; every other platform
        // uses the CPI types.
        List<TrackedObjectType> objectTypes = Platform.API_MANAGEMENT.equals(compositeLandscape.getPlatform())
            ? TrackedObjectType.getApiManagementTypesAllowedForTransport()
            : TrackedObjectType.getCpiTypesAllowedForTransport();

        // systems of the chain: the source of the first landscape, then the target of every landscape
        List<String> agentIds = new ArrayList<>();
        // With n landscapes there are n + 1 systems. Index 0 is the source of the first landscape,
        // and index i is the target of landscape i - 1, which is what the mapping loop below
        // relies on.
        agentIds.add(compositeLandscape.getFirstLandscape().getSourceLandscapeItem().getAgentId());
        compositeLandscape.getLandscapes().forEach(landscape -> agentIds.add(landscape.getFirstTargetLandscapeItem().getAgentId()));

        // Each system's objects are keyed by type and name; when a system has two objects with the
        // same key, the merge function keeps the first.
        List<Map<Pair<TrackedObjectType, String>, TrackedObject>> objectsBySystem = new ArrayList<>();
        for (String agentId : agentIds) {
            objectsBySystem.add(
                trackedObjectDao.searchByCriteria(
                    TrackedObjectSearchCriteria.builder(organizationId)
                        .agentId(agentId)
                        .objectTypes(objectTypes)
                        .isLastObjects(true)
                        .isDeleted(false)
                        .build(),
                    batchMode
                ).stream().collect(Collectors.toMap(
                    trackedObject -> Pair.of(trackedObject.getObjectType(), trackedObject.getName()),
                    Function.identity(),
                    (first, second) -> first
                ))
            );
        }

        Map<Pair<TrackedObjectType, String>, CompositeLandscapeOverviewItem> overviewItems = new LinkedHashMap<>();
        // At index 0 the loop looks up the source object's own key in its own map, so the object
        // is always found and every item counts it.
        for (TrackedObject sourceObject : objectsBySystem.get(0).values()) {
            String packageName = sourceObject.getDeserializedAdditionalData().getPackageTechnicalName();
            CompositeLandscapeOverviewItem overviewItem = overviewItems.computeIfAbsent(
                Pair.of(sourceObject.getObjectType(), packageName),
                key -> CompositeLandscapeOverviewItem.builder().trackedObjectType(key.getLeft()).packageName(key.getRight()).build()
            );

            String name = sourceObject.getName();
            // The name is mapped step by step: the rules of landscape i - 1 turn the name found in
            // system i - 1 into the name expected in system i. A landscape without rules keeps the
            // name unchanged.
            for (int systemIndex = 0; systemIndex < objectsBySystem.size(); systemIndex++) {
                if (systemIndex > 0) {
                    Landscape landscape = compositeLandscape.getLandscapes().get(systemIndex - 1);
                    ParameterMappingRules rules = landscape.getDeserializedAdditionalData().getCommonObjectNameMappingRules();
                    name = rules != null ? rules.getTargetTechnicalName(nameHolder(sourceObject.getObjectType(), name)) : name;
                }
                TrackedObject trackedObject = objectsBySystem.get(systemIndex).get(Pair.of(sourceObject.getObjectType(), name));
                // The walk stops at the first system that lacks the object, so later systems are
                // not searched even if they hold it.
                if (trackedObject == null) {
                    break;
                }
                TrackedObjectExtendedInfo extendedInfo = new TrackedObjectExtendedInfo(toShortInfo(trackedObject));
                extendedInfo.setTrackedObject(trackedObject);
                overviewItem.getTrackedObjectsExtendedInfo().add(extendedInfo);
                // Counts and infos add up over all source objects of the same type and package.
                // For example, two objects in one package over three systems, one found in all
                // three and one in the first two, give a count of 5 and five infos.
                overviewItem.setExistentTrackedObjectsCount(overviewItem.getExistentTrackedObjectsCount() + 1);
                // Only an object that reached the last system can mark the item changed, when its
                // version differs from the source object's version; one such object in a package
                // is enough.
                if (systemIndex == objectsBySystem.size() - 1 && !Objects.equals(trackedObject.getVersion(), sourceObject.getVersion())) {
                    overviewItem.setLastObjectIsChanged(true);
                }
            }
        }
        return new ArrayList<>(overviewItems.values());
    }

    /**
     * Only id, name, agent, type, software component name, group and version are taken from the
     * object.
     */
    static TrackedObjectShortInfo toShortInfo(TrackedObject trackedObject) {
        return TrackedObjectShortInfo.builder()
            .id(trackedObject.getId())
            .name(trackedObject.getName())
            .agentId(trackedObject.getAgentId())
            .trackedObjectType(trackedObject.getObjectType())
            .swcName(trackedObject.getSwcName())
            .groupId(trackedObject.getGroupId())
            .version(trackedObject.getVersion())
            .build();
    }

    // The mapping rules read only the type and the name of the object.
    private static TrackedObject nameHolder(TrackedObjectType objectType, String name) {
        TrackedObject trackedObject = new TrackedObject();
        trackedObject.setObjectType(objectType);
        trackedObject.setName(name);
        return trackedObject;
    }
}
