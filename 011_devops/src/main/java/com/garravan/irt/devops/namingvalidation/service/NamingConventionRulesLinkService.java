/*
 * Stores an agent's uploaded naming convention rules and turns them into tags on the agent's
 * tracked objects, in two steps called in order. The first step saves the raw rules text, creates
 * one technical tag per distinct rule name and writes each tag's id onto its rows. The second step
 * takes those rows, loads the agent's current objects and checks each object's name against the
 * rows of every rule name with the same object type. Each match links the rule's tag to the
 * object's group and is counted. The response lists unmatched objects, the per-tag match counts
 * and a warning for objects matched by more than one tag.
 */
package com.garravan.irt.devops.namingvalidation.service;

import com.garravan.irt.common.dto.criteria.TrackedObjectSearchCriteria;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.Tag;
import com.garravan.irt.common.model.TagToTrackedObjectGroupLink;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.ctt.TrackedObjectShortInfo;
import com.garravan.irt.common.model.ctt.tag.TagScope;
import com.garravan.irt.common.model.devops.namingvalidation.NamingConventionRuleTagWithObjectsCount;
import com.garravan.irt.common.model.devops.namingvalidation.NamingConventionRules;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.dao.daowrapper.NamingConventionRulesDao;
import com.garravan.irt.dao.daowrapper.TagDao;
import com.garravan.irt.dao.daowrapper.TrackedObjectDao;
import com.garravan.irt.devops.namingvalidation.domain.NamingConventionRuleCsvRow;
import com.garravan.irt.devops.namingvalidation.domain.NamingConventionRulesCsvRowsWithCsvFile;
import com.garravan.irt.devops.namingvalidation.domain.validators.ObjectNamingConventionRulesValidator;
import com.garravan.irt.devops.namingvalidation.dto.NamingConventionRulesResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

/**
 * Stores uploaded naming convention rules with one technical tag per rule name and tags the
 * agent's objects whose names match the rules.
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class NamingConventionRulesLinkService {

    private final TagDao tagDao;
    private final NamingConventionRulesDao namingConventionRulesDao;
    private final TrackedObjectDao trackedObjectDao;

    /**
     * Saves the rules text of the agent, creates a tag for every distinct rule name and returns the
     * rows with their tag ids set.
     */
    public List<NamingConventionRuleCsvRow> createNamingConventionRulesWithTags(
        String organizationId,
        String agentId,
        NamingConventionRulesCsvRowsWithCsvFile namingConventionRulesCsvRowsWithCsvFile,
        boolean batchMode
    ) {
        namingConventionRulesDao.insert(
            NamingConventionRules.builder()
                .agentId(agentId)
                .rulesCsv(namingConventionRulesCsvRowsWithCsvFile.getNamingConventionRulesCsvToStore())
                .build(),
            batchMode
        );

        // Keeps the first tag id of every rule name; the LinkedHashMap keeps upload order,
        // although only the lookups are used here.
        Map<String, String> tagNameToTagId = new LinkedHashMap<>();
        List<NamingConventionRuleCsvRow> rows = namingConventionRulesCsvRowsWithCsvFile.getNamingConventionRulesCsvRows();
        for (NamingConventionRuleCsvRow row : rows) {
            // The lambda runs only for a name not yet in the map, so one tag is inserted per
            // distinct name. Rows [A, B, A] insert two tags, and the first and third rows get the
            // same id.
            String tagId = tagNameToTagId.computeIfAbsent(row.getName(), tagName -> {
                Tag tag = Tag.builder()
                    .name(tagName)
                    .description("Naming convention rule")
                    .creationDate(new Date())
                    .technical(true)
                    .tagScope(TagScope.NAMING_VALIDATION_RULE)
                    .organizationId(organizationId)
                    .relatedToTaggingRule(false)
                    .build();
                // The id is generated here, not by the insert, so it is known when the row is
                // updated and the map is filled.
                tag.setId(UUID.randomUUID().toString());
                tagDao.insert(tag, batchMode);
                return tag.getId();
            });
            // The rows are changed in place, so the returned list is the same list held by the
            // input object.
            row.setTagId(tagId);
        }
        return rows;
    }

    /**
     * Links every latest, not deleted object of the agent (of the supported types) to the tags of
     * the rules its name matches. Objects matching no rule come back as untagged; objects matching
     * several tags are named in a warning.
     */
    public NamingConventionRulesResponse tagTrackedObjects(
        List<NamingConventionRuleCsvRow> namingConventionRuleCsvRows,
        Set<TrackedObjectType> supportedObjectTypes,
        String organizationId,
        Agent agent,
        boolean batchMode
    ) {
        // Only the latest, not deleted objects of this agent and of the supported types are
        // checked, so older versions are never linked.
        List<TrackedObject> trackedObjects = trackedObjectDao.searchByCriteria(
            TrackedObjectSearchCriteria.builder(organizationId)
                .agentId(agent.getId())
                .objectTypes(new ArrayList<>(supportedObjectTypes))
                .isLastObjects(true)
                .isDeleted(false)
                .build(),
            batchMode
        );

        // tag name -> rows of that tag, kept in upload order
        Map<String, List<NamingConventionRuleCsvRow>> tagNameToRows = namingConventionRuleCsvRows.stream()
            .collect(Collectors.groupingBy(NamingConventionRuleCsvRow::getName, LinkedHashMap::new, Collectors.toList()));

        // Every rule name starts at 0, so a tag that matches no object still appears in the
        // response with count 0.
        Map<String, Integer> tagNameToObjectsCount = new LinkedHashMap<>();
        tagNameToRows.keySet().forEach(tagName -> tagNameToObjectsCount.put(tagName, 0));
        List<TrackedObjectShortInfo> untaggedTrackedObjects = new ArrayList<>();
        List<String> objectsWithSeveralTags = new ArrayList<>();

        for (TrackedObject trackedObject : trackedObjects) {
            List<String> matchedTagNames = new ArrayList<>();
            for (Map.Entry<String, List<NamingConventionRuleCsvRow>> entry : tagNameToRows.entrySet()) {
                // A rule row applies only to objects whose type enum name equals the row's object
                // type text exactly.
                List<NamingConventionRuleCsvRow> rowsOfObjectType = entry.getValue().stream()
                    .filter(row -> trackedObject.getObjectType().name().equals(row.getObjectType()))
                    .toList();
                // Rule names with no row for this object's type are skipped without calling the
                // validator; an object is then untagged only if no name matched.
                if (!rowsOfObjectType.isEmpty()
                    && ObjectNamingConventionRulesValidator.validateTrackedObjectName(rowsOfObjectType, trackedObject.getName())) {
                    matchedTagNames.add(entry.getKey());
                    // One link per matched name, so an object matching names A and B gets two
                    // links and is counted under both.
                    tagDao.insertTagToTrackedObjectGroupLink(
                        new TagToTrackedObjectGroupLink(entry.getValue().get(0).getTagId(), trackedObject.getGroupId()),
                        batchMode
                    );
                    tagNameToObjectsCount.merge(entry.getKey(), 1, Integer::sum);
                }
            }
            if (matchedTagNames.isEmpty()) {
                untaggedTrackedObjects.add(toShortInfo(trackedObject));
            } else if (matchedTagNames.size() > 1) {
                // Example entry: an object X matched by A and B is written as "X (A, B)".
                objectsWithSeveralTags.add(String.format("%s (%s)", trackedObject.getName(), String.join(", ", matchedTagNames)));
            }
        }

        // The warning stays null when every object matched at most one tag; the entries are joined
        // with "; ".
        String warning = objectsWithSeveralTags.isEmpty() ? null
            : "Some objects match the rules of several tags: " + String.join("; ", objectsWithSeveralTags);
        return NamingConventionRulesResponse.builder()
            .untaggedTrackedObjects(untaggedTrackedObjects)
            .namingConventionRuleTagsWithObjectsCount(
                tagNameToObjectsCount.entrySet().stream()
                    .map(entry -> NamingConventionRuleTagWithObjectsCount.builder().tagName(entry.getKey()).objectsCount(entry.getValue()).build())
                    .toList()
            )
            .nonBlockingValidationWarningRelatedToMultipleTagsPerObject(warning)
            .build();
    }

    /**
     * Copies the identifying fields of the object into the short form used in the response's
     * untagged list.
     */
    private static TrackedObjectShortInfo toShortInfo(TrackedObject trackedObject) {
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
}
