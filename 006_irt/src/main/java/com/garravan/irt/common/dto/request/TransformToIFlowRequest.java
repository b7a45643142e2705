/*
 * Mutable request holder with Lombok-generated getters, setters and toString, carrying CPI
 * artifacts and a flag for deleting the initial artifacts.
 */
package com.garravan.irt.common.dto.request;

import com.garravan.integration.cpi.entity.designtime_artifacts.CpiArtifact;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class TransformToIFlowRequest {

    private List<CpiArtifact> cpiArtifacts;
    private boolean deleteInitialArtifacts;

}
