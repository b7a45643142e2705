/*
 * Holds the predecessor and successor landscape ids of a link to remove.
 */
package com.garravan.irt.devops.landscape.dto.request;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class DeleteBinaryLandscapeLinkRequest {
    private String predecessorLandscapeId;
    private String successorLandscapeId;
}
