/*
 * Holds a tracked-object name mapping after it was changed, together with the old source name, the
 * old target name and the new target name.
 */
package com.garravan.irt.devops.transport.dto;

import com.garravan.irt.common.model.devops.TrackedObjectNameMapping;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@AllArgsConstructor
@ToString
@Builder
public class UpdatedMappingInfo {

    private TrackedObjectNameMapping updatedMapping;
    private String oldSourceObjectName;
    private String oldTargetObjectName;
    private String newTargetObjectName;
}
