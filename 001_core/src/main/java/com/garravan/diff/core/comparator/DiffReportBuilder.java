/*
 * Turns two byte versions of an object into a DiffReport. build handles a missing version first,
 * then tries to parse both as XML and lets XmlElementComparator fill the report. Otherwise both
 * sides are decoded with their own charsets, JSON is rewritten into a canonical form, and
 * compareLines aligns the lines. The line diff trims the equal head and tail and aligns the middle
 * with a longest-common-subsequence table, falling back to position-by-position pairing when that
 * table would be too large.
 */
package com.garravan.diff.core.comparator;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.garravan.diff.core.comparator.xml.XmlElementComparator;
import com.garravan.diff.core.dto.CollectionItemIdentificationRule;
import com.garravan.diff.core.dto.ComparisonParameters;
import com.garravan.diff.core.dto.DiffReport;
import com.garravan.diff.core.dto.xml.XmlElementDto;
import com.garravan.diff.core.enumeration.DiffType;
import com.garravan.diff.core.enumeration.FileType;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;

import lombok.experimental.UtilityClass;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;

/**
 * Builds the report of the differences from an old version to a new one: XML element by element
 * (collections paired by the identification rules), JSON and text line by line.
 */
@Slf4j
@UtilityClass
public class DiffReportBuilder {

    // above this many line pairs the changed middle is compared position by position
    private static final long MAX_LCS_CELLS = 4_000_000L;
    /**
     * Indentation puts each JSON value on its own line and key sorting removes member order, so
     * the line diff sees only value changes.
     */
    private static final ObjectMapper JSON_MAPPER = new ObjectMapper()
        .enable(SerializationFeature.INDENT_OUTPUT)
        .enable(SerializationFeature.ORDER_MAP_ENTRIES_BY_KEYS);

    /**
     * Either version may be null (a created or deleted object). XML that doesn't parse and JSON
     * that doesn't read are compared as text.
     */
    public static DiffReport build(byte[] oldContent, byte[] newContent, FileType fileType, String objectName, String swcName,
                                   ComparisonParameters comparisonParameters, List<CollectionItemIdentificationRule> rules,
                                   boolean simplified) {
        ComparisonParameters parameters = comparisonParameters != null ? comparisonParameters : new ComparisonParameters();
        DiffReport diffReport = new DiffReport(objectName, swcName, fileType, simplified);
        // The old version is decoded with the expected encoding and the new one with the actual
        // encoding; a blank or unknown name gives UTF-8.
        Charset oldEncoding = charset(parameters.getExpectedMessageEncoding());
        Charset newEncoding = charset(parameters.getActualMessageEncoding());
        if (oldContent == null && newContent == null) {
            return diffReport;
        }
        if (oldContent == null || newContent == null) {
            DiffType diffType = oldContent == null ? DiffType.CREATED : DiffType.DELETED;
            // The whole present version becomes a single difference at path "/".
            diffReport.addDifference("/", diffType,
                oldContent != null ? new String(oldContent, oldEncoding) : null,
                newContent != null ? new String(newContent, newEncoding) : null);
            // Overrides the CHANGED that addDifference has just set, so a created or deleted
            // object is told apart from a changed one.
            diffReport.setDiffType(diffType);
            return diffReport;
        }
        FileType type = fileType != null ? fileType : FileType.TEXT;
        // compareXml returns false only when a version fails to parse; that content then falls
        // through to the text comparison below.
        if (type == FileType.XML && compareXml(oldContent, newContent, oldEncoding, newEncoding, parameters, rules, diffReport)) {
            return diffReport;
        }
        String oldText = new String(oldContent, oldEncoding);
        String newText = new String(newContent, newEncoding);
        if (type == FileType.JSON) {
            oldText = normalizeJson(oldText);
            newText = normalizeJson(newText);
        }
        compareLines(oldText, newText, diffReport);
        return diffReport;
    }

    private static boolean compareXml(byte[] oldContent, byte[] newContent, Charset oldEncoding, Charset newEncoding,
                                      ComparisonParameters parameters, List<CollectionItemIdentificationRule> rules, DiffReport diffReport) {
        Document oldDocument;
        Document newDocument;
        try {
            oldDocument = parseXml(oldContent);
            newDocument = parseXml(newContent);
        } catch (DocumentException ex) {
            log.debug("Versions are compared as text, not as XML: {}", ex.getMessage());
            return false;
        }
        // The parser reads the raw bytes, so the charsets reach the comparator only through these
        // root DTOs.
        XmlElementDto oldRoot = new XmlElementDto();
        oldRoot.setEncoding(oldEncoding);
        oldRoot.setCurrentElement(oldDocument.getRootElement());
        XmlElementDto newRoot = new XmlElementDto();
        newRoot.setEncoding(newEncoding);
        newRoot.setCurrentElement(newDocument.getRootElement());
        new XmlElementComparator(diffReport).compareUsingCollectionItemIdentificationRules(oldRoot, newRoot, parameters, rules);
        return true;
    }

    private static Document parseXml(byte[] content) throws DocumentException {
        SAXReader reader = SAXReader.createDefault();
        return reader.read(new ByteArrayInputStream(content));
    }

    /**
     * Reads the text, converts the tree to plain maps and lists, and writes it back, because the
     * key-sorting feature applies to maps. Text that isn't JSON comes back unchanged. For example
     * {"b":1,"a":2} and {"a":2,"b":1} give the same output.
     */
    private static String normalizeJson(String json) {
        try {
            JsonNode node = JSON_MAPPER.readTree(json);
            Object value = JSON_MAPPER.treeToValue(node, Object.class);
            return JSON_MAPPER.writeValueAsString(value);
        } catch (IOException ex) {
            log.debug("Versions are compared as plain text, not as JSON: {}", ex.getMessage());
            return json;
        }
    }

    /**
     * Line diff: common head and tail are skipped, the rest is aligned by the longest common
     * subsequence of lines. Line numbers are those of the old version for deleted lines and of
     * the new version for created ones.
     */
    static void compareLines(String oldText, String newText, DiffReport diffReport) {
        // The limit -1 keeps trailing empty strings, so "a\n" gives ["a", ""] and a missing final
        // newline shows as a difference; CRLF and LF endings split the same way.
        String[] oldLines = oldText.split("\\r?\\n", -1);
        String[] newLines = newText.split("\\r?\\n", -1);
        int start = 0;
        while (start < oldLines.length && start < newLines.length && oldLines[start].equals(newLines[start])) {
            start++;
        }
        int oldEnd = oldLines.length;
        int newEnd = newLines.length;
        while (oldEnd > start && newEnd > start && oldLines[oldEnd - 1].equals(newLines[newEnd - 1])) {
            oldEnd--;
            newEnd--;
        }
        int n = oldEnd - start;
        int m = newEnd - start;
        // The cast is applied before the multiplication, so large line counts can't overflow int.
        // For example, 2000 changed lines on each side give 2001 * 2001 = 4,004,001 cells, which
        // is above the limit.
        if ((long) (n + 1) * (m + 1) > MAX_LCS_CELLS) {
            comparePositionally(oldLines, newLines, start, oldEnd, newEnd, diffReport);
            return;
        }
        // lcs[i][j] is the length of the longest common subsequence of the old lines from start+i
        // and the new lines from start+j up to the trimmed ends. Row n and column m stay 0 and end
        // the recursion.
        int[][] lcs = new int[n + 1][m + 1];
        for (int i = n - 1; i >= 0; i--) {
            for (int j = m - 1; j >= 0; j--) {
                lcs[i][j] = oldLines[start + i].equals(newLines[start + j])
                    ? lcs[i + 1][j + 1] + 1
                    : Math.max(lcs[i + 1][j], lcs[i][j + 1]);
            }
        }
        int i = 0;
        int j = 0;
        while (i < n || j < m) {
            if (i < n && j < m && oldLines[start + i].equals(newLines[start + j])) {
                i++;
                j++;
            } else if (i < n && j < m && lcs[i + 1][j + 1] == lcs[i][j]) {
                // neither line is part of the common subsequence: a changed line
                diffReport.addDifference(linePath(start + j), DiffType.CHANGED, oldLines[start + i], newLines[start + j]);
                i++;
                j++;
            } else if (j >= m || (i < n && lcs[i + 1][j] >= lcs[i][j + 1])) {
                // Deletion is chosen when the new lines are used up or skipping the old line keeps
                // at least as long a common subsequence. Changed lines above carry the new
                // version's line number.
                diffReport.addDifference(linePath(start + i), DiffType.DELETED, oldLines[start + i], null);
                i++;
            } else {
                // Reached only when the old lines are used up or skipping the new line keeps the
                // longer common subsequence.
                diffReport.addDifference(linePath(start + j), DiffType.CREATED, null, newLines[start + j]);
                j++;
            }
        }
    }

    /**
     * Pairs old and new lines by index inside the trimmed range and reports unequal pairs as
     * CHANGED, then reports the leftover lines of the longer side as DELETED or CREATED. A line
     * inserted near the top therefore shows every later line as changed.
     */
    private static void comparePositionally(String[] oldLines, String[] newLines, int start, int oldEnd, int newEnd, DiffReport diffReport) {
        int i = start;
        int j = start;
        while (i < oldEnd || j < newEnd) {
            if (i < oldEnd && j < newEnd) {
                if (!oldLines[i].equals(newLines[j])) {
                    diffReport.addDifference(linePath(j), DiffType.CHANGED, oldLines[i], newLines[j]);
                }
                i++;
                j++;
            } else if (i < oldEnd) {
                diffReport.addDifference(linePath(i), DiffType.DELETED, oldLines[i], null);
                i++;
            } else {
                diffReport.addDifference(linePath(j), DiffType.CREATED, null, newLines[j]);
                j++;
            }
        }
    }

    private static String linePath(int index) {
        return String.format("line %d", index + 1);
    }

    /**
     * Blank names and names the runtime rejects both give UTF-8; the name is trimmed before the
     * lookup.
     */
    private static Charset charset(String encoding) {
        if (StringUtils.isBlank(encoding)) {
            return StandardCharsets.UTF_8;
        }
        try {
            return Charset.forName(encoding.trim());
        } catch (IllegalArgumentException ex) {
            log.warn("Unknown encoding {}, UTF-8 is used", encoding);
            return StandardCharsets.UTF_8;
        }
    }
}
