/*
 * Turns a PI routing condition tree into one XPath test string. A condition holds blocks, a block
 * holds atomic conditions, and each atomic condition has a left extractor, an operator and a right
 * extractor. The left side becomes an XPath path, a quoted constant or a variable, while the right
 * side is always quoted as a string literal. Every literal and comparison sign is written with XML
 * entities, since the result is placed inside an attribute.
 */
package com.garravan.irt.devops.pitocpimigration.conditionextractor;

import com.garravan.integration.directory.dto.AtomicCondition;
import com.garravan.integration.directory.dto.AtomicConditionBlock;
import com.garravan.integration.directory.dto.Condition;
import com.garravan.integration.directory.dto.Extractor;
import com.garravan.integration.directory.dto.ExtractorTypeCode;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Writes a PI routing condition as an XPath expression for the partner directory stylesheets
 * (XSLT 3.0): atomic conditions of a block are joined with "and", blocks with "or". Payload
 * extractors are used as XPath, context objects become $-variables named after the object.
 * LT, GT, LE, GE and the pattern forms hold when any value the left side selects satisfies them,
 * as EQ and NE do; LT, GT, LE and GE compare as numbers.
 */
public class RoutingRuleToStringConverter {

    public String convert(Condition condition) {
        // A null condition or one with no blocks gives "", the same as no routing condition.
        if (condition == null || CollectionUtils.isEmpty(condition.getAtomicConditionBlock())) {
            return "";
        }
        // Null blocks and blocks that convert to "" are dropped. If nothing is left, the join
        // below gives "".
        List<String> blocks = condition.getAtomicConditionBlock().stream()
            .filter(Objects::nonNull)
            .map(this::convertBlock)
            .filter(StringUtils::isNotEmpty)
            .collect(Collectors.toList());
        // A single block is returned without parentheses; several become "(a and b) or (c)", so
        // each "and" group binds before "or".
        if (blocks.size() == 1) {
            return blocks.get(0);
        }
        return blocks.stream().map(block -> "(" + block + ")").collect(Collectors.joining(" or "));
    }

    private String convertBlock(AtomicConditionBlock block) {
        if (CollectionUtils.isEmpty(block.getAtomicCondition())) {
            return "";
        }
        // Null atomic conditions are skipped, so a block of one condition is that condition
        // without "and".
        return block.getAtomicCondition().stream()
            .filter(Objects::nonNull)
            .map(this::convertAtomicCondition)
            .collect(Collectors.joining(" and "));
    }

    /**
     * PI operators: EQ, NE, CP (pattern with * wildcards), NP (not pattern), EX (exists),
     * LT, GT, LE, GE.
     */
    private String convertAtomicCondition(AtomicCondition atomicCondition) {
        String left = convertExtractor(atomicCondition.getLeftExtractor());
        String right = literal(atomicCondition.getRightExtractor());
        // A missing operator becomes "" and an unknown one also falls to the default, so both are
        // written as equality.
        String operator = StringUtils.upperCase(StringUtils.trimToEmpty(atomicCondition.getOperator()));
        switch (operator) {
            case "NE":
                return String.format("%s != %s", left, right);
            case "CP":
                return patternCondition(left, atomicCondition.getRightExtractor());
            case "NP":
                return String.format("not(%s)", patternCondition(left, atomicCondition.getRightExtractor()));
            case "EX":
                return String.format("boolean(%s)", left);
            case "LT":
                // For left /a/b and right 5 this gives boolean((/a/b)[number(.) &lt;
                // number('5')]).
                return anyValue(left, String.format("number(.) &lt; number(%s)", right));
            case "GT":
                return anyValue(left, String.format("number(.) &gt; number(%s)", right));
            case "LE":
                return anyValue(left, String.format("number(.) &lt;= number(%s)", right));
            case "GE":
                return anyValue(left, String.format("number(.) &gt;= number(%s)", right));
            default:
                return String.format("%s = %s", left, right);
        }
    }

    /**
     * A pattern like "ABC*" becomes starts-with, "*ABC" ends-with (as substring test), "*ABC*"
     * contains and a pattern without '*' equality.
     */
    private String patternCondition(String left, Extractor patternExtractor) {
        String pattern = patternExtractor != null ? StringUtils.defaultString(patternExtractor.getValue()) : "";
        boolean leading = pattern.startsWith("*");
        // A lone "*" counts only as leading: its core is "", and the ends-with test with '' holds
        // for every selected value.
        boolean trailing = pattern.endsWith("*") && pattern.length() > 1;
        // Strips every leading and trailing '*'; stars inside the pattern stay literal text. "AB*"
        // becomes starts-with(., 'AB') and "*AB*" contains(., 'AB').
        String core = StringUtils.strip(pattern, "*");
        String coreLiteral = quote(core);
        if (leading && trailing) {
            return anyValue(left, String.format("contains(., %s)", coreLiteral));
        } else if (trailing) {
            return anyValue(left, String.format("starts-with(., %s)", coreLiteral));
        } else if (leading) {
            // For "*ABC", the substring test compares the last string-length('ABC') characters of
            // the value with 'ABC'.
            return anyValue(left, String.format("substring(., string-length(.) - string-length(%1$s) + 1) = %1$s", coreLiteral));
        }
        // A pattern without stars compares the whole left side with the literal, as EQ does.
        return String.format("%s = %s", left, coreLiteral);
    }

    /**
     * Filters the left side by the predicate and converts the result to boolean, so the test holds
     * when at least one selected value satisfies it.
     */
    private String anyValue(String left, String predicate) {
        return String.format("boolean((%s)[%s])", left, predicate);
    }

    private String convertExtractor(Extractor extractor) {
        if (extractor == null) {
            // A missing extractor is written as the empty string literal.
            return "''";
        }
        // An extractor with no type is treated as XPath, and its text is used as it is, without
        // quoting.
        if (extractor.getTypeID() == null || extractor.getTypeID() == ExtractorTypeCode.X_PATH) {
            return StringUtils.defaultString(extractor.getValue());
        }
        if (extractor.getTypeID() == ExtractorTypeCode.CONSTANT) {
            return quote(StringUtils.defaultString(extractor.getValue()));
        }
        // Any other extractor type becomes a variable named after its context object.
        return "$" + extractor.getContextObjectName();
    }

    private String literal(Extractor extractor) {
        return quote(extractor != null ? StringUtils.defaultString(extractor.getValue()) : "");
    }

    /**
     * An XPath string literal for the stylesheet's test attribute, which '"' delimits, so the
     * markup characters and '"' are written as entities. A value with an apostrophe is joined
     * with concat, so that it also holds both quotes.
     */
    private String quote(String value) {
        String escaped = value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
        // Example: O'Neil becomes concat('O', &quot;'&quot;, 'Neil'), so the apostrophe never ends
        // a single-quoted literal.
        return value.contains("'") ? "concat('" + escaped.replace("'", "', &quot;'&quot;, '") + "')" : "'" + escaped + "'";
    }
}
