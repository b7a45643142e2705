/*
 * Carries the ids of the predecessor and successor landscapes for a link to add.
 */
package com.garravan.irt.devops.landscape.dto.request;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
@ToString
public class AddBinaryLandscapeLinkRequest {
    private String predecessorLandscapeId;
    private String successorLandscapeId;
}
