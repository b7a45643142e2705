/*
 * Kinds of difference, used for single entries and for whole reports.
 */
package com.garravan.diff.core.enumeration;

public enum DiffType {
    NONE,
    CREATED,
    DELETED,
    CHANGED
}
