/*
 * Static helper that migration stages use to record log entries. Each call first writes a debug
 * line, then appends the entry to the given log data's list.
 */
package com.garravan.irt.devops.pitocpimigration.logging;

import lombok.extern.slf4j.Slf4j;

/**
 * Adds entries to the migration log shown to the user and mirrors them to the application log.
 */
@Slf4j
public final class MigrationLogger {

    /**
     * Private constructor, because the class holds only static methods.
     */
    private MigrationLogger() {
    }

    /**
     * A null log data is skipped (the entry only goes to the application log).
     */
    public static void addMessage(
        MigrationLogData migrationLogData,
        MigrationLogType type,
        MigrationLogStage stage,
        String message,
        String relatedToObjects
    ) {
        log.debug("Migration log [{}] {}: {} ({})", type, stage, message, relatedToObjects);
        if (migrationLogData != null) {
            // Entries are appended in call order, so the list keeps the order in which stages
            // reported.
            migrationLogData.getMigrationLogDataEntryList().add(new MigrationLogDataEntry(type, stage, message, relatedToObjects));
        }
    }

    public static void addMessage(MigrationLogData migrationLogData, MigrationLogType type, MigrationLogStage stage, String message) {
        addMessage(migrationLogData, type, stage, message, null);
    }
}
