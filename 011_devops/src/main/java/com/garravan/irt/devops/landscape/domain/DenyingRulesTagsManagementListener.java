/*
 * Runs within a transaction on tag update and tag deletion events. It loads every landscape of the
 * event's organization and edits the tag name lists in the three criteria of that landscape's
 * transport denying rules. A landscape is re-serialized and saved only when one of its lists
 * changed, and the event's batch mode flag is passed to every DAO call. Deletion also depends on
 * the user's role: affected tags are collected for each landscape, and a user without the role
 * gets an ApplicationException after the loop.
 */
package com.garravan.irt.devops.landscape.domain;

import com.garravan.commons.Utils;
import com.garravan.irt.common.dto.criteria.LandscapeSearchCriteria;
import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.model.AuthorizedUser;
import com.garravan.irt.common.model.Landscape;
import com.garravan.irt.common.model.Tag;
import com.garravan.irt.common.model.devops.TransportDenyingRules;
import com.garravan.irt.common.model.enumeration.UserRole;
import com.garravan.irt.common.model.event.TagDeletedEvent;
import com.garravan.irt.common.model.event.TagUpdatedEvent;
import com.garravan.irt.dao.daowrapper.LandscapeDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Keeps the tag names used in the landscapes' transport denying rules in sync when tags are updated or deleted.
 */

@Slf4j
@Service
@RequiredArgsConstructor
public class DenyingRulesTagsManagementListener {

    private final LandscapeDao landscapeDao;

    /**
     * The old name is replaced with the new one in place. Because |= does not short-circuit, all
     * three lists are updated even when an earlier list already changed.
     */
    @EventListener
    @Transactional
    public void handleTagUpdatedEvent(TagUpdatedEvent tagUpdatedEvent) {
        log.debug("#handleTagUpdatedEvent(TagUpdatedEvent tagUpdatedEvent): {}", tagUpdatedEvent);

        LandscapeSearchCriteria landscapeSearchCriteria = new LandscapeSearchCriteria(tagUpdatedEvent.getOrganizationId());
        List<Landscape> landscapes = landscapeDao.searchByCriteria(landscapeSearchCriteria, tagUpdatedEvent.isBatchMode());

        for (Landscape landscape : landscapes) {
            // Edits go into the deserialized rules object, so serializeAdditionalData must run
            // before update.
            Optional<TransportDenyingRules> transportDenyingRules = landscape.getDeserializedAdditionalData().getTransportDenyingRules();
            if (!transportDenyingRules.isPresent()) {
                continue;
            }
            boolean atLeastOneTagWasUpdated = updateTagName(tagUpdatedEvent, transportDenyingRules.get().getCommonCriteria().getObjectTags());
            atLeastOneTagWasUpdated |= updateTagName(tagUpdatedEvent, transportDenyingRules.get().getDenyIfObjectExistsCriteria().getObjectTags());
            atLeastOneTagWasUpdated |= updateTagName(tagUpdatedEvent, transportDenyingRules.get().getAllowIfMatchesCriteria().getObjectTags());
            if (atLeastOneTagWasUpdated) {
                landscape.serializeAdditionalData();
                landscapeDao.update(landscape, tagUpdatedEvent.isBatchMode());
            }
        }
    }

    @EventListener
    @Transactional
    public void handleTagDeletedEvent(TagDeletedEvent tagDeletedEvent) {
        log.debug("#handleTagUpdatedEvent(TagUpdatedEvent tagDeletedEvent): {}", tagDeletedEvent);
        List<String> tagNames = Utils.getValuesList(tagDeletedEvent.getTags(), Tag::getName);

        LandscapeSearchCriteria landscapeSearchCriteria = new LandscapeSearchCriteria(tagDeletedEvent.getOrganizationId());
        List<Landscape> landscapes = landscapeDao.searchByCriteria(landscapeSearchCriteria, tagDeletedEvent.isBatchMode());

        // Maps each deleted tag name to the names of the landscapes whose rules used it; it is
        // read only to build the error message.
        Map<String, List<String>> tagNameToLandscapeNames = new HashMap<>();
        for (Landscape landscape : landscapes) {
            Optional<TransportDenyingRules> transportDenyingRules = landscape.getDeserializedAdditionalData().getTransportDenyingRules();
            if (!transportDenyingRules.isPresent()) {
                continue;
            }
            // The set merges names, so a tag found in several of a landscape's lists counts once
            // for that landscape.
            Set<String> deletedTags = deleteTagName(tagNames, transportDenyingRules.get().getCommonCriteria().getObjectTags());
            deletedTags.addAll(deleteTagName(tagNames, transportDenyingRules.get().getDenyIfObjectExistsCriteria().getObjectTags()));
            deletedTags.addAll(deleteTagName(tagNames, transportDenyingRules.get().getAllowIfMatchesCriteria().getObjectTags()));

            for (String deletedTag : deletedTags) {
                List<String> landscapeNames = tagNameToLandscapeNames.computeIfAbsent(deletedTag, k -> new ArrayList<>());
                landscapeNames.add(landscape.getName());
            }

            // Only permitted users get the landscape saved; for others the names are removed from
            // the in-memory rules only.
            if (!deletedTags.isEmpty() && isUserAllowedToDeleteTags(tagDeletedEvent.getAuthorizedUser())) {
                landscape.serializeAdditionalData();
                landscapeDao.update(landscape, tagDeletedEvent.isBatchMode());
            }
        }
        // The check runs after the loop so that the message lists every affected landscape.
        // Example: tag T used by L1 and L2 gives the line "T is used in the Landscapes: L1, L2".
        // If no rule used a deleted tag, a user without the role passes.
        if (!tagNameToLandscapeNames.isEmpty() && !isUserAllowedToDeleteTags(tagDeletedEvent.getAuthorizedUser())) {
            StringBuilder errorBuilder = new StringBuilder(
                String.format("User %s should have IRTAdmin or IRTLandscapeManager role to delete Tags:\n", tagDeletedEvent.getExecutedBy())
            );
            for (Map.Entry<String, List<String>> entry : tagNameToLandscapeNames.entrySet()) {
                String tagName = entry.getKey();
                List<String> landscapeNames = entry.getValue();
                errorBuilder.append(tagName);
                errorBuilder.append(" is used in the Landscapes: ");
                errorBuilder.append(StringUtils.join(landscapeNames, ", "));
                errorBuilder.append("\n");
            }
            throw new ApplicationException(errorBuilder.toString());
        }
    }

    /**
     * Collections.replaceAll returns true when at least one element was replaced, and that is the
     * changed flag the caller combines.
     */
    private boolean updateTagName(TagUpdatedEvent tagUpdatedEvent, List<String> tagNames) {
        return Collections.replaceAll(tagNames, tagUpdatedEvent.getOldTagName(), tagUpdatedEvent.getTag().getName());
    }

    /**
     * Finds the rule names that appear among the deleted names, removes every copy of them from
     * the rule list, and returns them.
     */
    private Set<String> deleteTagName(List<String> deletedTagNames, List<String> denyingRuleTagNames) {
        Set<String> tagsToDeleteFromDenyingRules = denyingRuleTagNames
            .stream()
            .filter(deletedTagNames::contains)
            .collect(Collectors.toSet());
        denyingRuleTagNames.removeAll(tagsToDeleteFromDenyingRules);
        return tagsToDeleteFromDenyingRules;
    }

    private boolean isUserAllowedToDeleteTags(AuthorizedUser authorizedUser) {
        return authorizedUser.hasUserRole(UserRole.IRT_ADMIN.getName()) || authorizedUser.hasUserRole(UserRole.IRT_LANDSCAPE_MANAGER.getName());
    }
}
