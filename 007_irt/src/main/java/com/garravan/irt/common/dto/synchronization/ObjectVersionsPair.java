/*
 * Pairs the new and old versions of a tracked object with the kind of change between them. It also
 * carries the external package ID, artifact resources, an error message and agreement metadata
 * gathered during synchronization.
 */
package com.garravan.irt.common.dto.synchronization;

import com.garravan.integration.cpi.entity.designtime_artifacts.ArtifactResources;
import com.garravan.integration.tpm.entity.TpmObjectMetadata;
import com.garravan.irt.common.model.TrackedObject;

import java.util.Arrays;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
public class ObjectVersionsPair {

    /**
     * Starts as OBJECT_IS_NOT_UPDATED until a caller sets another type.
     */
    private Type type = Type.OBJECT_IS_NOT_UPDATED;
    private TrackedObject newVersionObject;
    private TrackedObject oldVersionObject;
    private String externalPackageId;
    private ArtifactResources artifactResources;
    private String errorMessage;
    private TpmObjectMetadata cloudAgreementMetadata;

    /**
     * Only created and updated pairs qualify for iFlow documentation; the list from Arrays.asList
     * cannot grow or shrink.
     */
    public static final List<Type> ALLOWED_FOR_IFLOW_DOCUMENTATION_GENERATION = Arrays.asList(Type.OBJECT_IS_CREATED, Type.OBJECT_IS_UPDATED);

    /**
     * Leaves type at its default, so callers set the change kind separately.
     */
    public ObjectVersionsPair(TrackedObject newVersionObject, TrackedObject oldVersionObject) {
        this.newVersionObject = newVersionObject;
        this.oldVersionObject = oldVersionObject;
    }

    /**
     * Prints only object names, with null where a version is absent, and leaves out
     * artifactResources.
     */
    @Override
    public String toString() {
        return "ObjectVersionsPair{" +
            "type=" + type +
            ", newVersionObject=" + (newVersionObject != null ? newVersionObject.getName() : null) +
            ", oldVersionObject=" + (oldVersionObject != null ? oldVersionObject.getName() : null) +
            ", externalPackageId='" + externalPackageId + '\'' +
            ", errorMessage='" + errorMessage + '\'' +
            ", cloudAgreementMetadata='" + cloudAgreementMetadata + '\'' +
            '}';
    }

    public enum Type {
        OBJECT_IS_CREATED, OBJECT_IS_UPDATED, OBJECT_IS_NOT_UPDATED, OBJECT_IS_DELETED
    }
}
