/*
 * Serializable input to a restore run, listing artifacts both by id and as descriptors, plus the
 * agent to use.
 */
package com.garravan.irt.common.dto.restoring;

import com.garravan.irt.common.model.Agent;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class RestoreArtifactsRequest implements Serializable {

    private List<String> artifactIds;
    /**
     * Stays false unless a caller sets it.
     */
    private boolean deployRestoredIFlows = false;
    private List<ArtifactForRestoringDto> artifactsForRestoring;

    private Agent agent;
}
