/*
 * Immutable log record holding a type, a stage, a message and a related-objects string, built
 * through the all-args constructor in field order.
 */
package com.garravan.irt.devops.pitocpimigration.logging;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;
import lombok.extern.slf4j.Slf4j;

@Slf4j
@Getter
@ToString
@AllArgsConstructor
public class MigrationLogDataEntry {

    private final MigrationLogType type;
    private final MigrationLogStage stage;
    private final String message;
    private final String relatedToObjects;
}
