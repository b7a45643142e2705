/*
 * Input of a VersionsPairCreator, built through its builder and exposing only getters: the agent,
 * the parameter type, the names to look up (empty means all registered), and the last registered
 * version of each object keyed by name.
 */
package com.garravan.irt.changetracking.synchronization.partnerdirectory.dto;

import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import java.util.Map;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.ToString;

@Getter
@Builder
@AllArgsConstructor
@ToString
public class VersionsPairCreationRequest {

    private Map<String, TrackedObject> lastRegisteredVersionsMap;
    private Set<String> objectNamesToSynchronize;
    private TrackedObjectType trackedObjectType;
    private Agent agent;
}
