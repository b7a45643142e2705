/*
 * Serializable value object, built through its Lombok builder, naming one artifact to restore with
 * its package's technical and displayed names and its tracked type.
 */
package com.garravan.irt.common.dto.restoring;

import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import java.io.Serializable;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@Builder
@ToString
public class ArtifactForRestoringDto implements Serializable {

    private String artifactName;
    private String packageTechnicalName;
    private String packageDisplayedName;
    private TrackedObjectType objectType;
}
