/*
 * Loads the binary landscapes of an organization, groups them by composite landscape id, puts each
 * group into chain order and builds a CompositeLandscape from it. searchCompositeLandscapes builds
 * every composite of the organization and then filters them by the request.
 * getCompositeLandscapeById builds one composite and turns a missing or invalid one into an
 * ApplicationException. orderByChain runs before CompositeLandscape.createFromLandscapes, which
 * receives the landscapes in the order given.
 */
package com.garravan.irt.devops.landscape.domain;

import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.model.Landscape;
import com.garravan.irt.common.model.LandscapeItem;
import com.garravan.irt.common.model.devops.CompositeLandscape;
import com.garravan.irt.common.model.exception.ModelValidationException;
import com.garravan.irt.dao.daowrapper.LandscapeDao;
import com.garravan.irt.devops.landscape.dto.request.SearchCompositeLandscapesRequest;
import com.garravan.irt.framework.util.DomainService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Builds composite landscapes from the binary landscapes sharing a composite landscape id, in chain
 * order (the target of each landscape is the source of the next).
 */
@Slf4j
@DomainService
@RequiredArgsConstructor
public class CompositeLandscapeSearchService {

    private final LandscapeDao landscapeDao;

    /**
     * Composite landscapes of the organization matching every criterion set in the request.
     * Landscapes that do not form a valid chain are left out.
     */
    public List<CompositeLandscape> searchCompositeLandscapes(SearchCompositeLandscapesRequest request, String organizationId, boolean batchMode) {
        // Passing null as the composite id loads every landscape of the organization. Only binary
        // landscapes with a composite id are kept, and the LinkedHashMap keeps the groups in the
        // order the DAO returned them.
        Map<String, List<Landscape>> compositeLandscapeIdToLandscapes = landscapeDao.selectWithItemsByOrganizationId(organizationId, null, batchMode)
            .stream()
            .filter(landscape -> landscape.isBinary() && landscape.getCompositeLandscapeId() != null)
            .collect(Collectors.groupingBy(Landscape::getCompositeLandscapeId, LinkedHashMap::new, Collectors.toList()));

        List<CompositeLandscape> compositeLandscapes = new ArrayList<>();
        for (Map.Entry<String, List<Landscape>> entry : compositeLandscapeIdToLandscapes.entrySet()) {
            // An invalid composite is logged and skipped, so the remaining ones are still
            // returned.
            try {
                compositeLandscapes.add(CompositeLandscape.createFromLandscapes(orderByChain(entry.getValue())));
            } catch (ModelValidationException ex) {
                log.warn("Composite landscape {} is skipped: {}", entry.getKey(), ex.getMessage());
            }
        }
        // Filtering happens after building, so every composite is built even when the request asks
        // for only a few ids.
        return compositeLandscapes.stream()
            .filter(compositeLandscape -> matches(compositeLandscape, request))
            .collect(Collectors.toList());
    }

    public CompositeLandscape getCompositeLandscapeById(String compositeLandscapeId, String organizationId, boolean batchMode) {
        List<Landscape> landscapes = landscapeDao.selectWithItemsByOrganizationId(organizationId, compositeLandscapeId, batchMode);
        // The DAO is queried before the null check, and a null id still ends in the not-found
        // exception.
        if (compositeLandscapeId == null || landscapes.isEmpty()) {
            throw new ApplicationException(String.format("Composite landscape with id %s is not found", compositeLandscapeId));
        }
        try {
            return CompositeLandscape.createFromLandscapes(orderByChain(landscapes));
        } catch (ModelValidationException ex) {
            // The validation message is kept and the original exception is attached as the cause.
            throw new ApplicationException(ex.getMessage(), ex);
        }
    }

    /**
     * Starts from the landscape whose source no other landscape targets and follows the chain; the
     * landscapes that are not reached keep their order at the end.
     */
    static List<Landscape> orderByChain(List<Landscape> landscapes) {
        List<Landscape> remaining = new ArrayList<>(landscapes);
        List<Landscape> ordered = new ArrayList<>();
        // Example: A (X to Y) and B (Y to Z) given as [B, A]. The target set is {Y, Z}, and only
        // A's source X is not in it, so A starts. A's target Y is B's source, so B follows. B's
        // target Z matches nothing, giving [A, B].
        Set<String> targetDefinitions = remaining.stream()
            .map(Landscape::getFirstTargetLandscapeItem)
            .filter(Objects::nonNull)
            .map(LandscapeItem::getLandscapeItemDefinition)
            .collect(Collectors.toSet());
        // If every source is also some landscape's target, as in a cycle, no start is found and
        // the input order is returned unchanged. A landscape without a source item never starts or
        // continues the chain.
        Landscape current = remaining.stream()
            .filter(landscape -> landscape.getSourceLandscapeItem() != null
                && !targetDefinitions.contains(landscape.getSourceLandscapeItem().getLandscapeItemDefinition()))
            .findFirst()
            .orElse(null);
        while (current != null) {
            ordered.add(current);
            // Removing the visited landscape keeps it from being matched again, so the loop ends
            // even when the chain loops back.
            remaining.remove(current);
            LandscapeItem target = current.getFirstTargetLandscapeItem();
            current = target == null ? null : remaining.stream()
                .filter(landscape -> landscape.getSourceLandscapeItem() != null
                    && landscape.getSourceLandscapeItem().getLandscapeItemDefinition().equals(target.getLandscapeItemDefinition()))
                .findFirst()
                .orElse(null);
        }
        ordered.addAll(remaining);
        return ordered;
    }

    /**
     * A null request matches everything; each criterion applies only when set, and all criteria
     * that are set must hold.
     */
    private static boolean matches(CompositeLandscape compositeLandscape, SearchCompositeLandscapesRequest request) {
        if (request == null) {
            return true;
        }
        if (CollectionUtils.isNotEmpty(request.getPlatforms()) && !request.getPlatforms().contains(compositeLandscape.getPlatform())) {
            return false;
        }
        if (CollectionUtils.isNotEmpty(request.getCompositeLandscapeIds()) && !request.getCompositeLandscapeIds().contains(compositeLandscape.getId())) {
            return false;
        }
        if (request.getAgentId() != null && !compositeLandscape.doesContainLandscapeWithCurrentAgent(request.getAgentId())) {
            return false;
        }
        // The tags of all landscape items and the composite's own tags are pooled; one tag shared
        // with the request is enough to match.
        if (CollectionUtils.isNotEmpty(request.getTagIds())) {
            Set<String> tagIds = compositeLandscape.getLandscapes().stream()
                .flatMap(landscape -> landscape.getLandscapeItems().stream())
                .map(LandscapeItem::getTagId)
                .filter(Objects::nonNull)
                .collect(Collectors.toSet());
            tagIds.addAll(compositeLandscape.getAllTagIds());
            return !Collections.disjoint(tagIds, request.getTagIds());
        }
        return true;
    }
}
