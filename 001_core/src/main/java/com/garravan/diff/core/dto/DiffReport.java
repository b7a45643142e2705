/*
 * Holds the outcome of one comparison. Comparators append entries through addDifference, which
 * also lifts the overall type from NONE to CHANGED, while the builder sets CREATED or DELETED
 * directly for a missing version. The report and its entries are Serializable, with Lombok
 * accessors and toString.
 */
package com.garravan.diff.core.dto;

import com.garravan.diff.core.enumeration.DiffType;
import com.garravan.diff.core.enumeration.FileType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Result of a comparison of two versions of an object: the overall change and one entry per
 * difference found (an XML element path or a line number), in document order.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString
public class DiffReport implements Serializable {

    private static final long serialVersionUID = 1L;

    private String objectName;
    private String swcName;
    private FileType fileType;
    /**
     * NONE for equal versions, CREATED/DELETED when one version is missing, else CHANGED.
     */
    private DiffType diffType = DiffType.NONE;
    // only the paths and kinds of the differences, without the old and new values
    private boolean simplified;
    /**
     * Kept in the order addDifference was called.
     */
    private List<Difference> differences = new ArrayList<>();

    public DiffReport(String objectName, String swcName, FileType fileType, boolean simplified) {
        this.objectName = objectName;
        this.swcName = swcName;
        this.fileType = fileType;
        this.simplified = simplified;
    }

    /**
     * Records a difference; the report counts as CHANGED unless a whole version is missing.
     */
    public void addDifference(String path, DiffType type, String oldValue, String newValue) {
        // In simplified mode the values are dropped, leaving only the path and the type.
        if (simplified) {
            differences.add(new Difference(path, type, null, null));
        } else {
            differences.add(new Difference(path, type, oldValue, newValue));
        }
        // Only NONE is lifted, so a CREATED or DELETED type set earlier survives later additions.
        if (diffType == DiffType.NONE) {
            diffType = DiffType.CHANGED;
        }
    }

    /**
     * Reads the overall type rather than the list, so a report whose type was set by setDiffType
     * counts even with no entries.
     */
    public boolean hasDifferences() {
        return diffType != DiffType.NONE;
    }

    /**
     * Counts list entries of the given type, so a report's overall CREATED or DELETED type shows
     * here only if such an entry exists.
     */
    public int countDifferences(DiffType type) {
        return (int) differences.stream().filter(difference -> difference.getDiffType() == type).count();
    }

    @Getter
    @Setter
    @NoArgsConstructor
    @AllArgsConstructor
    @ToString
    @EqualsAndHashCode
    public static class Difference implements Serializable {

        private static final long serialVersionUID = 1L;

        // XPath of the element (/a[1]/b[2], /a[1]/@attr) or "line <n>" in text
        private String path;
        private DiffType diffType;
        private String oldValue;
        private String newValue;
    }
}
