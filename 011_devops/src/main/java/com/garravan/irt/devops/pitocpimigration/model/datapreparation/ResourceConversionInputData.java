/*
 * Base type for the prepared input of one resource conversion. Each subclass reports its
 * ResourceType and builds a matching ResourceConverter, passing it the log data and the shared
 * artifact registry so that it can log and reuse existing CPI artifacts.
 */
package com.garravan.irt.devops.pitocpimigration.model.datapreparation;

import com.garravan.irt.devops.pitocpimigration.logging.MigrationLogData;
import com.garravan.irt.devops.pitocpimigration.resourceconversion.ResourceConverter;
import com.garravan.irt.devops.pitocpimigration.resourceconversion.ResourceType;
import com.garravan.irt.devops.pitocpimigration.sharedartifacts.SharedArtifactRegistry;

/**
 * Data prepared for converting one PI resource; each kind builds its own converter.
 */
public abstract class ResourceConversionInputData {

    public abstract ResourceType getType();

    public abstract ResourceConverter toResourceConverter(
        MigrationLogData migrationLogData,
        SharedArtifactRegistry sharedArtifactRegistry
    );
}
