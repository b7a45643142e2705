/*
 * Pairs a tracked resource id with a new name and a skip-initial-synchronization flag that
 * defaults to false.
 */
package com.garravan.irt.common.dto.request;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class RenameIFlowResourceRequestDto {
    private String resourceTrackedObjectId;
    private String newName;
    private boolean skipInitialSynchronization;
}
