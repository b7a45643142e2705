/*
 * Request data for updating a composite landscape: its id and new contents, a preview flag, the
 * requester and the organization.
 */
package com.garravan.irt.devops.landscape.dto.request;

import com.garravan.irt.common.model.devops.CompositeLandscape;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Changed composite landscape. Id, organization and requester are set by the controller.
 */
@Getter
@Setter
@ToString
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class UpdateCompositeLandscapeRequest {

    private String compositeLandscapeId;
    private CompositeLandscape compositeLandscape;
    @Builder.Default
    private boolean previewMode = false;
    private String requestedBy;
    private String organizationId;
}
