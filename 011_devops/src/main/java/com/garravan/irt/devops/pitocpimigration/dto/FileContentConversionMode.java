package com.garravan.irt.devops.pitocpimigration.dto;

/**
 * MigrationOptions falls back to GARRAVAN_CONVERTER when no mode has been set.
 */
public enum FileContentConversionMode {
    GARRAVAN_CONVERTER,
    MESSAGE_TRANSFORM_BEAN
}
