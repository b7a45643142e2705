/*
 * Carries everything one update of a composite landscape needs: the landscape itself, flags that
 * say whether object name mappings and technical tags must be rebuilt, the new and existing
 * objects across its branch, the tag ids to delete, the tags and tag links to create, and the
 * events to send. Objects are built through the Lombok builder or the all-args constructor; none
 * have setters.
 */
package com.garravan.irt.devops.landscape.domain;

import com.garravan.irt.common.model.Tag;
import com.garravan.irt.common.model.TagToTrackedObjectGroupLink;
import com.garravan.irt.common.model.devops.CompositeLandscape;
import com.garravan.irt.common.model.devops.ObjectAcrossTheBranchOfCompositeLandscape;
import com.garravan.irt.common.model.event.AbstractEvent;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
@Builder
@AllArgsConstructor
public class UpdateCompositeLandscapeCommand {

    private CompositeLandscape compositeLandscapeToUpdate;
    /**
     * Tells whether the object-across-the-branch lists should be applied as a rebuild of the
     * object name mappings.
     */
    private boolean requiresObjectNameMappingReinitialization;
    private List<ObjectAcrossTheBranchOfCompositeLandscape> newObjectsAcrossTheBranchOfCompositeLandscape;
    private List<ObjectAcrossTheBranchOfCompositeLandscape> existentObjectsAcrossTheBranchOfCompositeLandscape;
    /**
     * Tells whether the tag fields below should be applied as a rebuild of the technical tags.
     */
    private boolean requiresTechnicalTagsReinitialization;
    private List<String> technicalTagIdsToDelete;
    private List<Tag> technicalTagsToCreate;
    private List<TagToTrackedObjectGroupLink> technicalTagLinksToCreate;
    private List<AbstractEvent> eventsToSend;

    /**
     * An instance built without events gets an empty list, created once and kept, so callers can
     * add events to it and later read them back from the same list.
     */
    public List<AbstractEvent> getEventsToSend() {
        if (eventsToSend == null) {
            eventsToSend = new ArrayList<>();
        }
        return eventsToSend;
    }
}
