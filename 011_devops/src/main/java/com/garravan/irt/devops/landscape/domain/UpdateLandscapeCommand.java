/*
 * Bundles the result of a landscape update: the landscape to save, the name-mapping groups to
 * create and to delete, and the events to send. Each of the three list getters replaces a null
 * field with a new ArrayList and stores it, so callers can append to the returned list directly.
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
@Setter
@ToString
@Builder
@AllArgsConstructor
public class UpdateLandscapeCommand {

    private Landscape landscapeToUpdate;
    private List<TrackedObjectNameMappingGroup> objectNameMappingGroupsToCreate;
    private List<TrackedObjectNameMappingGroup> objectNameMappingGroupsToDelete;
    private List<AbstractEvent> eventsToSend;

    /**
     * Lombok skips generating a getter that is already written, so this one is used. A builder or
     * constructor that left the list out leaves the field null until the first call here.
     */
    public List<TrackedObjectNameMappingGroup> getObjectNameMappingGroupsToCreate() {
        if (objectNameMappingGroupsToCreate == null) {
            objectNameMappingGroupsToCreate = new ArrayList<>();
        }
        return objectNameMappingGroupsToCreate;
    }

    public List<TrackedObjectNameMappingGroup> getObjectNameMappingGroupsToDelete() {
        if (objectNameMappingGroupsToDelete == null) {
            objectNameMappingGroupsToDelete = new ArrayList<>();
        }
        return objectNameMappingGroupsToDelete;
    }

    public List<AbstractEvent> getEventsToSend() {
        if (eventsToSend == null) {
            eventsToSend = new ArrayList<>();
        }
        return eventsToSend;
    }
}
