/*
 * Collects migration log entries in one mutable list that callers reach through the generated
 * getter.
 */
package com.garravan.irt.devops.pitocpimigration.logging;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.ToString;
import lombok.extern.slf4j.Slf4j;

@Slf4j
@ToString
public class MigrationLogData {

    /**
     * The getter returns this list itself, so entries are added to it in place; it starts empty
     * and is never replaced.
     */
    @Getter
    private final List<MigrationLogDataEntry> migrationLogDataEntryList = new ArrayList<>();
}
