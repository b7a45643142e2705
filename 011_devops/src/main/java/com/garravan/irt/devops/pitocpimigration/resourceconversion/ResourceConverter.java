/*
 * Base for converters: holds the source name, payload and shared artifact registry, and subclasses
 * turn these into a result through convert.
 */
package com.garravan.irt.devops.pitocpimigration.resourceconversion;

import com.garravan.irt.devops.pitocpimigration.sharedartifacts.SharedArtifactRegistry;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.experimental.FieldDefaults;

@FieldDefaults(level = AccessLevel.PRIVATE)
@AllArgsConstructor
@Getter
public abstract class ResourceConverter {

    protected String name;

    protected final byte[] payload;

    protected SharedArtifactRegistry sharedArtifactRegistry;

    /**
     * Leaves the registry null, so subclasses that consult it must use the all-fields constructor.
     */
    public ResourceConverter(String name, byte[] payload) {
        this.name = name;
        this.payload = payload;
    }

    public abstract ResourceConversionResult convert();

}
