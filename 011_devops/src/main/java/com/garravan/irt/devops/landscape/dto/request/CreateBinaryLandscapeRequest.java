/*
 * Request data for one binary landscape: the platform, a name, and the source and target systems,
 * each given by agent id and description.
 */
package com.garravan.irt.devops.landscape.dto.request;

import com.garravan.irt.common.model.enumeration.Platform;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * One source to target pair of systems inside a composite landscape request.
 */
@Getter
@Setter
@ToString
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class CreateBinaryLandscapeRequest {

    private Platform platform;
    private String name;
    private String sourceAgentId;
    private String sourceSystemDescription;
    private String targetAgentId;
    private String targetSystemDescription;
}
