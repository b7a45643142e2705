/*
 * Groups an agent id, a tracked object type and an object name; Lombok generates the all-args
 * constructor, accessors, equals, hashCode and toString.
 */
package com.garravan.irt.common.model.projection;

import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import lombok.AllArgsConstructor;
import lombok.Data;

@AllArgsConstructor
@Data
public class AgentIdAndObjectTypeAndObjectName {

    private String agentId;
    private TrackedObjectType objectType;
    private String objectName;

}
