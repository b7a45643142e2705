/*
 * Request bean identifying an object by name, TrackedObjectType and agent id, with Lombok getters,
 * setters and toString.
 */
package com.garravan.irt.common.dto.request;

import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class GetLastVersionOfObjectRequest {
    private String objectName;
    private TrackedObjectType objectType;
    private String agentId;
}
