/*
 * The three resource kinds that conversion inputs and results report.
 */
package com.garravan.irt.devops.pitocpimigration.resourceconversion;

public enum ResourceType {
    MESSAGE_MAPPING,
    IMPORTED_ARCHIVE,
    JAVA_PROGRAM
}
