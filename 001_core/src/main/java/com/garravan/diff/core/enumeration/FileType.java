/*
 * Content kinds that choose how two versions are compared.
 */
package com.garravan.diff.core.enumeration;

public enum FileType {
    XML,
    JSON,
    TEXT
}
