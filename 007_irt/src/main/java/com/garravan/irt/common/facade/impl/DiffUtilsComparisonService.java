/*
 * Produces a unified diff of two zip archives as one string. Both archives are read into
 * path-sorted maps of file bytes, and every path found in either one is decoded as strict UTF-8.
 * Changed text files get one whole-file hunk aligned by a longest-common-subsequence table, and
 * undecodable files get a single binary notice instead. No state is kept between calls.
 */
package com.garravan.irt.common.facade.impl;

import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.facade.DiffUtilsComparisonServiceFacade;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.io.IOUtils;
import org.springframework.stereotype.Service;

/**
 * Unified diffs between the files of two zip archives (e.g. two versions of an iFlow bundle).
 */
@Slf4j
@Service
public class DiffUtilsComparisonService implements DiffUtilsComparisonServiceFacade {

    /**
     * Above this many line pairs a changed file is shown as fully replaced instead of diffed line
     * by line.
     */
    private static final long MAX_LINE_PAIRS_TO_DIFF = 25_000_000L;

    /**
     * Entries are compared by path in alphabetical order; unchanged entries are left out, so two
     * equal archives give an empty string.
     */
    @Override
    public String buildUnifiedDiffBetweenTwoZipArchives(byte[] oldArchive, byte[] newArchive) {
        // A null or empty archive yields an empty map, so every entry of the other archive shows
        // up as added or removed.
        Map<String, byte[]> oldEntries = readEntries(oldArchive);
        Map<String, byte[]> newEntries = readEntries(newArchive);
        // The TreeSet merges both name sets into one sorted, duplicate-free sequence, so each path
        // is reported once.
        TreeSet<String> entryNames = new TreeSet<>(oldEntries.keySet());
        entryNames.addAll(newEntries.keySet());

        StringBuilder diff = new StringBuilder();
        for (String entryName : entryNames) {
            byte[] oldContent = oldEntries.get(entryName);
            byte[] newContent = newEntries.get(entryName);
            // Identical bytes, including two empty files, produce no output.
            if (Arrays.equals(oldContent, newContent)) {
                continue;
            }
            String oldText = decode(oldContent);
            String newText = decode(newContent);
            // A side missing from its archive is named /dev/null and decodes to empty text, so an
            // added file shows as all '+' lines against range 0,0.
            String oldName = oldContent == null ? "/dev/null" : "a/" + entryName;
            String newName = newContent == null ? "/dev/null" : "b/" + entryName;
            // Only a side that exists and fails strict decoding forces the binary notice; a
            // missing side never does.
            if ((oldContent != null && oldText == null) || (newContent != null && newText == null)) {
                diff.append(String.format("Binary files %s and %s differ%n", oldName, newName));
                continue;
            }
            diff.append("--- ").append(oldName).append('\n');
            diff.append("+++ ").append(newName).append('\n');
            appendHunk(diff, splitLines(oldText), splitLines(newText));
        }
        return diff.toString();
    }

    /**
     * Directory entries are dropped, and a later entry with a repeated name overwrites the earlier
     * one in the map.
     */
    private Map<String, byte[]> readEntries(byte[] archive) {
        Map<String, byte[]> entries = new TreeMap<>();
        if (archive == null || archive.length == 0) {
            return entries;
        }
        try (ZipInputStream zipInputStream = new ZipInputStream(new ByteArrayInputStream(archive))) {
            ZipEntry entry;
            while ((entry = zipInputStream.getNextEntry()) != null) {
                if (!entry.isDirectory()) {
                    // IOUtils.toByteArray reads the current entry to its end, which is where
                    // getNextEntry continues.
                    entries.put(entry.getName(), IOUtils.toByteArray(zipInputStream));
                }
            }
        } catch (IOException ex) {
            throw new ApplicationException("Can't read zip archive for comparison", ex);
        }
        return entries;
    }

    /**
     * UTF-8 text, or null for content that is not valid UTF-8 (treated as binary).
     */
    private String decode(byte[] content) {
        // Missing content becomes empty text rather than null, so a null result always means
        // invalid UTF-8.
        if (content == null) {
            return "";
        }
        try {
            // A fresh decoder set to REPORT throws on malformed bytes instead of silently
            // replacing them.
            return StandardCharsets.UTF_8.newDecoder()
                .onMalformedInput(CodingErrorAction.REPORT)
                .onUnmappableCharacter(CodingErrorAction.REPORT)
                .decode(ByteBuffer.wrap(content))
                .toString();
        } catch (CharacterCodingException ex) {
            return null;
        }
    }

    private List<String> splitLines(String text) {
        if (text.isEmpty()) {
            return Collections.emptyList();
        }
        // Splits on LF or CRLF with limit -1, so trailing empty strings stay: "a\nb\n" gives [a,
        // b, ""], and a final newline shows as an extra empty line.
        return Arrays.asList(text.split("\\r?\\n", -1));
    }

    /**
     * One hunk over the whole file: common lines as context, removed lines with '-', added ones
     * with '+', aligned on the longest common subsequence.
     */
    private void appendHunk(StringBuilder diff, List<String> oldLines, List<String> newLines) {
        // Header counts cover the whole files; e.g. 3 old and 4 new lines give "@@ -1,3 +1,4 @@".
        diff.append(String.format("@@ -%s +%s @@%n", range(oldLines.size()), range(newLines.size())));
        for (String line : diffLines(oldLines, newLines)) {
            diff.append(line).append('\n');
        }
    }

    private String range(int lineCount) {
        // Zero lines are written as 0,0, the form used for an added or deleted file.
        return lineCount == 0 ? "0,0" : "1," + lineCount;
    }

    private List<String> diffLines(List<String> oldLines, List<String> newLines) {
        List<String> result = new ArrayList<>();
        int n = oldLines.size();
        int m = newLines.size();
        // The product is taken as long so it cannot overflow int. For example, 6000 by 5000 lines
        // is 30,000,000 pairs, which is over the limit, so the table is skipped and all lines are
        // listed as removed, then added.
        if ((long) n * m > MAX_LINE_PAIRS_TO_DIFF) {
            oldLines.forEach(line -> result.add("-" + line));
            newLines.forEach(line -> result.add("+" + line));
            return result;
        }
        // lcs[i][j] holds the longest common subsequence length of the old lines from i and the
        // new lines from j. The extra row and column stay zero as the base for empty suffixes.
        int[][] lcs = new int[n + 1][m + 1];
        // Filled backward so both neighbours each cell needs are already computed.
        for (int i = n - 1; i >= 0; i--) {
            for (int j = m - 1; j >= 0; j--) {
                lcs[i][j] = oldLines.get(i).equals(newLines.get(j))
                    ? lcs[i + 1][j + 1] + 1
                    : Math.max(lcs[i + 1][j], lcs[i][j + 1]);
            }
        }
        int i = 0;
        int j = 0;
        // Walks both lists forward. Equal lines become context; otherwise the side whose skip
        // keeps the longer common subsequence is advanced.
        while (i < n && j < m) {
            if (oldLines.get(i).equals(newLines.get(j))) {
                result.add(" " + oldLines.get(i));
                i++;
                j++;
            } else if (lcs[i + 1][j] >= lcs[i][j + 1]) {
                result.add("-" + oldLines.get(i++));
            } else {
                result.add("+" + newLines.get(j++));
            }
        }
        // Once one list is used up, the rest of the other is all removals or all additions.
        while (i < n) {
            result.add("-" + oldLines.get(i++));
        }
        while (j < m) {
            result.add("+" + newLines.get(j++));
        }
        return result;
    }
}
