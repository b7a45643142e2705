/*
 * Holds a landscape to create, along with its object name mapping groups and the events to send;
 * it is built with the Lombok builder and can be changed through setters. Both list getters store
 * an empty ArrayList when the field is null, so callers can append without null checks; the
 * landscape getter can still return null.
 */
package com.garravan.irt.devops.landscape.domain;

import com.garravan.irt.common.model.Landscape;
import com.garravan.irt.common.model.devops.TrackedObjectNameMappingGroup;
import com.garravan.irt.common.model.event.AbstractEvent;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Builder
@Setter
@ToString
@AllArgsConstructor
public class CreateLandscapeCommand {

    private Landscape landscapeToCreate;

    private List<TrackedObjectNameMappingGroup> objectNameMappingGroupsToCreate;

    private List<AbstractEvent> eventsToSend;

    public List<TrackedObjectNameMappingGroup> getObjectNameMappingGroupsToCreate() {
        if (objectNameMappingGroupsToCreate == null) {
            objectNameMappingGroupsToCreate = new ArrayList<>();
        }
        return objectNameMappingGroupsToCreate;
    }

    public List<AbstractEvent> getEventsToSend() {
        if (eventsToSend == null) {
            eventsToSend = new ArrayList<>();
        }
        return eventsToSend;
    }
}
