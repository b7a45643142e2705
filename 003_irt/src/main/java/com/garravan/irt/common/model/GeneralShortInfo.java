/*
 * Pairs an id with a display name; equality uses both fields exactly, while ordering uses the
 * shared comparator below.
 */
package com.garravan.irt.common.model;

import java.io.Serializable;
import java.util.Comparator;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Id and name of an object, for lists and references. Ordered by name, then id; nulls first.
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode
@NoArgsConstructor
@AllArgsConstructor
public class GeneralShortInfo implements Comparable<GeneralShortInfo>, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Names compare case-insensitively, so "alpha" sorts before "Beta", while "Alpha" and "alpha"
     * tie and fall back to id, with null ids first. Such a tie gives compareTo 0 even though
     * equals is false.
     */
    private static final Comparator<GeneralShortInfo> COMPARATOR = Comparator
        .comparing(GeneralShortInfo::getName, Comparator.nullsFirst(String.CASE_INSENSITIVE_ORDER))
        .thenComparing(GeneralShortInfo::getId, Comparator.nullsFirst(Comparator.naturalOrder()));

    private String id;

    private String name;

    @Override
    public int compareTo(GeneralShortInfo other) {
        return COMPARATOR.compare(this, other);
    }
}
