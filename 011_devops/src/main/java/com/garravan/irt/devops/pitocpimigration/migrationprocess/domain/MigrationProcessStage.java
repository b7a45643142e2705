/*
 * The six migration stages, from data preparation to test case creation; because they are stored
 * by name, renaming a constant affects stored contexts.
 */
package com.garravan.irt.devops.pitocpimigration.migrationprocess.domain;

/**
 * Stages of a migration, stored by name in the process context.
 */
public enum MigrationProcessStage {
    PREPARE_DATA,
    CONVERT,
    UPLOAD_RESOURCES,
    UPLOAD_IFLOWS,
    UPDATE_PARTNER_DIRECTORY,
    CREATE_TEST_CASES
}
