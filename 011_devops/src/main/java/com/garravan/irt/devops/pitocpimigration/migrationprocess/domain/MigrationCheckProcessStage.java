/*
 * The four check stages; because they are stored by name, renaming a constant changes what stored
 * contexts refer to.
 */
package com.garravan.irt.devops.pitocpimigration.migrationprocess.domain;

/**
 * Stages of a migration check, stored by name in the process context.
 */
public enum MigrationCheckProcessStage {
    PREPARE_DATA,
    CONVERT,
    CREATE_ARCHIVES,
    BUILD_PREVIEW
}
