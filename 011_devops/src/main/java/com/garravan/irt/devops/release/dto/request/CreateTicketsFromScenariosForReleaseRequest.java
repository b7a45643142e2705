/*
 * Request body for generating tickets from scenarios inside a release. It carries the ticket
 * settings and the landscapes involved, and getMainLandscapeId picks which landscape id governs
 * access.
 */
package com.garravan.irt.devops.release.dto.request;

import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.enumeration.TestCasesAttachmentMode;
import com.garravan.irt.common.model.enumeration.TicketCreationMode;
import com.garravan.irt.common.model.enumeration.TicketType;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class CreateTicketsFromScenariosForReleaseRequest {

    private String ticketAssigneeEmail;
    private TicketType ticketType;
    private String sourceLandscapeId;
    private String targetLandscapeId;
    private String migrationLandscapeId;
    private TicketCreationMode ticketCreationMode;
    private TestCasesAttachmentMode testCasesAttachmentMode;
    private List<TrackedObject> trackedObjectsToAdd;

    /**
     * Returns targetLandscapeId for DEVELOPMENT and migrationLandscapeId for MIGRATION. It returns
     * null for any other type or a null ticketType, and sourceLandscapeId is never chosen here.
     * The controller validates access against this value.
     */
    public String getMainLandscapeId() {
        String landscapeId = null;
        if (TicketType.DEVELOPMENT.equals(ticketType)) {
            landscapeId = targetLandscapeId;
        } else if (TicketType.MIGRATION.equals(ticketType)) {
            landscapeId = migrationLandscapeId;
        }
        return landscapeId;
    }
}
