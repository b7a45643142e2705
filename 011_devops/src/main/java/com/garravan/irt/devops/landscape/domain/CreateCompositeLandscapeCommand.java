/*
 * Holds the data for creating a composite landscape: the landscape, the objects across its branch,
 * binary landscape links, technical tags with their links, and events to send. The four list
 * getters replace a null field with a new empty ArrayList and return the field itself, so callers
 * can add to it even when the builder left it unset. The landscape and branch-object getters come
 * from Lombok and can return null.
 */
package com.garravan.irt.devops.landscape.domain;

import com.garravan.irt.common.model.Tag;
import com.garravan.irt.common.model.TagToTrackedObjectGroupLink;
import com.garravan.irt.common.model.devops.CompositeLandscape;
import com.garravan.irt.common.model.devops.ObjectAcrossTheBranchOfCompositeLandscape;
import com.garravan.irt.common.model.event.AbstractEvent;
import com.garravan.irt.devops.landscape.dto.request.AddBinaryLandscapeLinkRequest;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.ToString;

@Getter
@Builder
@ToString
@AllArgsConstructor
public class CreateCompositeLandscapeCommand {

    private CompositeLandscape compositeLandscapeToCreate;

    private List<ObjectAcrossTheBranchOfCompositeLandscape> objectsAcrossTheBranchOfCompositeLandscape;

    private List<AddBinaryLandscapeLinkRequest> binaryLandscapeLinksToCreate;

    private List<Tag> technicalTagsToCreate;

    private List<TagToTrackedObjectGroupLink> technicalTagLinksToCreate;

    private List<AbstractEvent> eventsToSend;

    public List<AddBinaryLandscapeLinkRequest> getBinaryLandscapeLinksToCreate() {
        if (binaryLandscapeLinksToCreate == null) {
            binaryLandscapeLinksToCreate = new ArrayList<>();
        }
        return binaryLandscapeLinksToCreate;
    }

    public List<Tag> getTechnicalTagsToCreate() {
        if (technicalTagsToCreate == null) {
            technicalTagsToCreate = new ArrayList<>();
        }
        return technicalTagsToCreate;
    }

    public List<TagToTrackedObjectGroupLink> getTechnicalTagLinksToCreate() {
        if (technicalTagLinksToCreate == null) {
            technicalTagLinksToCreate = new ArrayList<>();
        }
        return technicalTagLinksToCreate;
    }

    public List<AbstractEvent> getEventsToSend() {
        if (eventsToSend == null) {
            eventsToSend = new ArrayList<>();
        }
        return eventsToSend;
    }
}
