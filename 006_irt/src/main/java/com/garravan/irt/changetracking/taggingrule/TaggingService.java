/*
 * Decides which tagging rules apply to a tracked object and links the matching rules' tags to the
 * object's group. evaluateTrackedObjectWithTaggingRules filters each rule with isRuleApplicable,
 * loads the payload once through retrievePayload, and tests it with matchesCondition.
 * matchesCondition compiles the condition through validateCondition, then evaluates either the
 * whole payload or each file of a ZIP archive. findOrCreateTag supplies the tag and creates it on
 * first use. validateCondition and matchesCondition are also called by the rule management and
 * condition test code.
 */
package com.garravan.irt.changetracking.taggingrule;

import com.garravan.commons.fileevaluator.XpathEvaluator;
import com.garravan.commons.fileevaluator.enumeration.EvaluatorType;
import com.garravan.irt.common.model.BlobStoreEntry;
import com.garravan.irt.common.model.Tag;
import com.garravan.irt.common.model.TagToTrackedObjectGroupLink;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.ctt.tag.TagScope;
import com.garravan.irt.common.model.ctt.taggingrule.ObjectScopeCriteria;
import com.garravan.irt.common.model.ctt.taggingrule.TaggingRule;
import com.garravan.irt.dao.daowrapper.BlobStoreEntryDao;
import com.garravan.irt.dao.daowrapper.TagDao;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * Tags tracked objects by tagging rules: an object gets the rule's tag when it is of the rule's
 * type, on one of the rule's agents, within the rule's object scope, and its payload meets the
 * rule's condition (an XPath expression that is true, or a regular expression found in the text).
 * The tag is linked to the object's group, so it holds for every version.
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class TaggingService {

    private final TagDao tagDao;
    /**
     * Supplies the payload when the tracked object doesn't already carry one.
     */
    private final BlobStoreEntryDao blobStoreEntryDao;

    /**
     * Called by the synchronization for a new object version: only rules applied on
     * synchronization count. A rule that fails on the object (invalid expression, payload that
     * isn't XML) is logged and skipped, so one broken rule never stops a synchronization.
     */
    public void evaluateTrackedObjectWithTaggingRules(TrackedObject trackedObject, List<TaggingRule> taggingRules, boolean batchMode) {
        if (trackedObject == null || CollectionUtils.isEmpty(taggingRules)) {
            return;
        }
        // The payload is loaded lazily inside the loop, so no blob is read when no rule applies,
        // and it is then shared by every later rule. While it is still null, each applicable rule
        // tries to load it again.
        byte[] payload = null;
        for (TaggingRule taggingRule : taggingRules) {
            // These checks run before the try, so an exception thrown here is not caught per rule
            // and ends the loop.
            if (!taggingRule.isApplyOnSynchronization() || !isRuleApplicable(taggingRule, trackedObject)) {
                continue;
            }
            try {
                if (payload == null) {
                    payload = retrievePayload(trackedObject, batchMode);
                }
                // A null payload means no stored content, so the rule doesn't tag.
                if (payload != null && matchesCondition(
                    taggingRule.getEvaluatorType(), taggingRule.getCondition(), payload, taggingRule.isApplyConditionToInternalPayload()
                )) {
                    // The tag lookup and the link insert sit inside the try as well, so a failing
                    // DAO call is logged and skipped like a failing condition.
                    Tag tag = findOrCreateTag(taggingRule, batchMode);
                    tagDao.insertTagToTrackedObjectGroupLink(new TagToTrackedObjectGroupLink(tag.getId(), trackedObject.getGroupId()), batchMode);
                    log.debug("{} {} is tagged with {}", trackedObject.getObjectType(), trackedObject.getName(), tag.getName());
                }
            } catch (RuntimeException ex) {
                log.warn("Tagging rule {} couldn't be evaluated on {} {}: {}", taggingRule.getTagName(),
                    trackedObject.getObjectType(), trackedObject.getName(), ex.getMessage());
            }
        }
    }

    /**
     * Type and agent of the rule, and its object scope when the scope sets at least one property.
     */
    public boolean isRuleApplicable(TaggingRule taggingRule, TrackedObject trackedObject) {
        // A rule without object type accepts every type, and a rule without agents accepts every
        // agent. getAgents() must not be null.
        if (taggingRule.getObjectType() != null && taggingRule.getObjectType() != trackedObject.getObjectType()) {
            return false;
        }
        if (!taggingRule.getAgents().isEmpty()
            && taggingRule.getAgents().stream().noneMatch(agent -> agent.getId().equals(trackedObject.getAgentId()))) {
            return false;
        }
        ObjectScopeCriteria objectScopeCriteria = taggingRule.getObjectScopeCriteria();
        // The scope filter is given a one-element list, and a non-empty result means the object
        // passed it.
        return objectScopeCriteria == null || !objectScopeCriteria.atLeastOnePropertyExists()
            || !objectScopeCriteria.filterTrackedObjectsAccordingToObjectScopeCriteria(Collections.singletonList(trackedObject)).isEmpty();
    }

    /**
     * With applyToInternalPayload set and a ZIP archive as payload (e.g. an iFlow), the condition
     * is checked on each file inside the archive and met when one file meets it (files that are
     * not XML don't meet an XPath expression). An invalid expression, or an XPath expression on a
     * payload that is not XML, throws IllegalArgumentException.
     */
    public boolean matchesCondition(EvaluatorType evaluatorType, String condition, byte[] payload, boolean applyToInternalPayload) {
        // Validating first makes an invalid expression throw even when the archive holds no file
        // to test.
        validateCondition(evaluatorType, condition);
        if (applyToInternalPayload && isZipArchive(payload)) {
            // ZipInputStream reads the entries in order, and readAllBytes returns the bytes of the
            // current entry only. The loop stops at the first file that matches and leaves later
            // entries unread.
            try (ZipInputStream zipInputStream = new ZipInputStream(new ByteArrayInputStream(payload))) {
                ZipEntry entry;
                while ((entry = zipInputStream.getNextEntry()) != null) {
                    if (!entry.isDirectory() && matchesConditionIgnoringUnfitPayload(evaluatorType, condition, zipInputStream.readAllBytes())) {
                        return true;
                    }
                }
                return false;
            } catch (IOException ex) {
                // UncheckedIOException is a RuntimeException but not an IllegalArgumentException,
                // so callers that catch only the latter let it through.
                throw new UncheckedIOException("Payload archive can't be read", ex);
            }
        }
        // Without the flag, or when the payload isn't a ZIP archive, the whole payload is tested.
        // A regular expression then runs over the archive bytes decoded as UTF-8.
        return matchesCondition(evaluatorType, condition, payload);
    }

    /**
     * The organization's tag named as the rule's tag; created (scope TAGGING_RULE) when missing.
     */
    public Tag findOrCreateTag(TaggingRule taggingRule, boolean batchMode) {
        // Takes the first tag the name lookup returns. The rule's description and creator are used
        // only when a new tag is made.
        return tagDao.selectByNamesAndOrganizationId(List.of(taggingRule.getTagName()), taggingRule.getOrganizationId(), batchMode)
            .stream()
            .findFirst()
            .orElseGet(() -> {
                Tag tag = Tag.builder()
                    .name(taggingRule.getTagName())
                    .description(taggingRule.getDescription())
                    .creationDate(new Date())
                    .createdBy(taggingRule.getCreatedBy())
                    .technical(false)
                    .tagScope(TagScope.TAGGING_RULE)
                    .organizationId(taggingRule.getOrganizationId())
                    .relatedToTaggingRule(true)
                    .build();
                // The caller reads the returned tag's id to build the group link, so the tag is
                // returned after the insert.
                tagDao.insert(tag, batchMode);
                return tag;
            });
    }

    /**
     * Throws IllegalArgumentException when the type or condition is missing or the expression
     * doesn't compile.
     */
    public static void validateCondition(EvaluatorType evaluatorType, String condition) {
        if (evaluatorType == null || StringUtils.isBlank(condition)) {
            throw new IllegalArgumentException("Evaluator type and condition must be defined");
        }
        try {
            // Every evaluator type other than XPATH is treated as a regular expression. A fresh
            // XPathFactory is made for each call.
            if (evaluatorType == EvaluatorType.XPATH) {
                XPathFactory.newInstance().newXPath().compile(condition);
            } else {
                Pattern.compile(condition);
            }
        } catch (XPathExpressionException | PatternSyntaxException ex) {
            // The message carries the type and the expression, and the compile exception stays as
            // the cause.
            throw new IllegalArgumentException(String.format("Invalid %s expression %s: %s", evaluatorType, condition, ex.getMessage()), ex);
        }
    }

    private static boolean matchesCondition(EvaluatorType evaluatorType, String condition, byte[] payload) {
        if (evaluatorType == EvaluatorType.XPATH) {
            return new XpathEvaluator().eval(condition, payload);
        }
        // find() looks for the pattern anywhere in the text. The condition Mapping matches
        // <a>MessageMapping</a>, while ^Mapping$ doesn't. A null payload throws
        // NullPointerException here.
        return Pattern.compile(condition).matcher(new String(payload, StandardCharsets.UTF_8)).find();
    }

    /**
     * Turns IllegalArgumentException into false, so one unfit file in an archive, such as a
     * non-XML file under XPath, doesn't stop the search of the others. Other exceptions still
     * propagate.
     */
    private static boolean matchesConditionIgnoringUnfitPayload(EvaluatorType evaluatorType, String condition, byte[] payload) {
        try {
            return matchesCondition(evaluatorType, condition, payload);
        } catch (IllegalArgumentException ex) {
            return false;
        }
    }

    private byte[] retrievePayload(TrackedObject trackedObject, boolean batchMode) {
        BlobStoreEntry payloadEntry = trackedObject.getPayloadEntry();
        // An in-memory payload entry is used when it holds its payload. Otherwise the payload is
        // loaded by payload id within the object's organization, and with no payload id the result
        // is null.
        if ((payloadEntry == null || payloadEntry.getPayload() == null) && StringUtils.isNotEmpty(trackedObject.getPayloadId())) {
            payloadEntry = blobStoreEntryDao.getByIdAndOrganizationId(trackedObject.getPayloadId(), trackedObject.getOrganizationId(), batchMode);
        }
        return payloadEntry != null ? payloadEntry.getDecompressedPayload() : null;
    }

    private static boolean isZipArchive(byte[] payload) {
        // Requires at least four bytes that start with the ZIP local file header signature P, K,
        // 3, 4. Example: a two-byte payload is never an archive.
        return payload != null && payload.length > 3 && payload[0] == 'P' && payload[1] == 'K' && payload[2] == 3 && payload[3] == 4;
    }
}
