/*
 * Mutable response holder whose Lombok-generated getters, setters and toString bundle a current
 * transport configuration with its landscape, tracked object and two sets of string identifiers.
 */
package com.garravan.irt.devops.transport.dto.response;

import com.garravan.irt.common.model.Landscape;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.devops.transport.dto.CurrentTransportConfiguration;

import java.util.Set;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class GetStoredTransportConfigurationResponse {

    private CurrentTransportConfiguration currentTransportConfiguration;
    private Landscape landscape;
    private TrackedObject trackedObject;
    private Set<String> modifiableLandscapeItemIds;
    private Set<String> parametersWithOppositeInheritanceFlag;
}
