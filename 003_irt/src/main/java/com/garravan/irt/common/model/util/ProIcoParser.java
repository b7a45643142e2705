/*
 * Static helpers that turn directory routing conditions and receiver extractors into readable
 * text. parseCondition walks the blocks of atomic conditions. Each atomic condition joins its two
 * rendered extractors around the operator, and parseExtractor decides per type whether to show an
 * extractor's value or its context object name.
 */
package com.garravan.irt.common.model.util;

import com.garravan.integration.directory.dto.AtomicCondition;
import com.garravan.integration.directory.dto.AtomicConditionBlock;
import com.garravan.integration.directory.dto.CommunicationPartnerExtractor;
import com.garravan.integration.directory.dto.Condition;
import com.garravan.integration.directory.dto.Extractor;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Renders parts of PI/PO integrated configurations (ICO) as text.
 */
public final class ProIcoParser {

    private ProIcoParser() {
    }

    /**
     * Text form of a routing condition: atomic conditions "left operator right" joined by " AND "
     * within a block, blocks joined by " OR " (in parentheses when a block has several conditions
     * and there are several blocks). A null or empty condition gives "".
     */
    public static String parseCondition(Condition condition) {
        if (condition == null || CollectionUtils.isEmpty(condition.getAtomicConditionBlock())) {
            return "";
        }
        // Null and empty blocks are dropped first, so they neither appear as empty terms nor count
        // toward severalBlocks.
        List<AtomicConditionBlock> blocks = condition.getAtomicConditionBlock().stream()
            .filter(block -> block != null && CollectionUtils.isNotEmpty(block.getAtomicCondition()))
            .collect(Collectors.toList());
        boolean severalBlocks = blocks.size() > 1;
        return blocks.stream()
            .map(block -> {
                String blockText = block.getAtomicCondition().stream()
                    .filter(Objects::nonNull)
                    .map(ProIcoParser::parseAtomicCondition)
                    .collect(Collectors.joining(" AND "));
                // Example: blocks [A, B] and [C] give (A AND B) OR C. A single block [A, B] gives
                // A AND B, without parentheses.
                return severalBlocks && block.getAtomicCondition().size() > 1 ? "(" + blockText + ")" : blockText;
            })
            .collect(Collectors.joining(" OR "));
    }

    /**
     * Name of the receiver component: the component extractor rendered as text (its value, or the
     * context object for context object extractors). Null when no component is given.
     */
    public static String getComponentName(CommunicationPartnerExtractor communicationPartnerExtractor) {
        // Both the partner and its component extractor must be present; otherwise the result is
        // null, unlike the empty string that parseExtractor returns.
        if (communicationPartnerExtractor == null || communicationPartnerExtractor.getCommunicationComponentExtractor() == null) {
            return null;
        }
        return parseExtractor(communicationPartnerExtractor.getCommunicationComponentExtractor());
    }

    private static String parseAtomicCondition(AtomicCondition atomicCondition) {
        // Missing parts render as empty strings, and trim removes spaces at the ends. For example,
        // left x, operator EQ and no right extractor give x EQ.
        return StringUtils.joinWith(" ",
                parseExtractor(atomicCondition.getLeftExtractor()),
                StringUtils.defaultString(atomicCondition.getOperator()),
                parseExtractor(atomicCondition.getRightExtractor()))
            .trim();
    }

    private static String parseExtractor(Extractor extractor) {
        if (extractor == null) {
            return "";
        }
        // Without a type id, the raw value is used, or an empty string when the value is null.
        if (extractor.getTypeID() == null) {
            return StringUtils.defaultString(extractor.getValue());
        }
        switch (extractor.getTypeID()) {
            case CONTEXT_OBJECT:
            case TECHNICAL_CONTEXT_OBJECT:
            case MESSAGE_HEADER_FIELD:
                // Context object types show the name, prefixed by the namespace in braces when one
                // is set. For example, namespace urn:a and name b give {urn:a}b.
                return StringUtils.isNotBlank(extractor.getContextObjectNamespace())
                    ? String.format("{%s}%s", extractor.getContextObjectNamespace(), StringUtils.defaultString(extractor.getContextObjectName()))
                    : StringUtils.defaultString(extractor.getContextObjectName());
            // Every other type shows the raw value.
            default:
                return StringUtils.defaultString(extractor.getValue());
        }
    }
}
