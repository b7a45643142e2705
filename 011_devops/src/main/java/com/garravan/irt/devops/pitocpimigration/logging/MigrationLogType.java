/*
 * Levels of migration log entries, each tied to a fixed title string that can be turned back into
 * the constant.
 */
package com.garravan.irt.devops.pitocpimigration.logging;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public enum MigrationLogType {

    ERROR("Error"),
    MANUAL_ACTION_REQUIRED("ManualActionRequired"),
    WARNING("Warning"),
    ADVICE("Advice"),
    INFO("Information");

    private String title;

    MigrationLogType(String title) {
        this.title = title;
    }

    /**
     * Returns null for a null title. Otherwise the match is exact and case-sensitive: "Warning"
     * gives WARNING, but "warning" or any unknown title throws IllegalArgumentException.
     */
    public static MigrationLogType valueOfTitle(String title) {
        if (title == null) {
            return null;
        }
        for (MigrationLogType migrationLogType : MigrationLogType.values()) {
            if (migrationLogType.title.equals(title)) {
                return migrationLogType;
            }
        }
        throw new IllegalArgumentException(String.format("Migration log type with title '%s' wasn't found", title));
    }
}
