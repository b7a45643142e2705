/*
 * Carries the public API v1 payload for creating a ticket by identifiers. TicketStructMapperV1Impl
 * turns it into the internal CreateTicketRequest, copying landscapeId to the target landscape and
 * trackedObjectIds to the object id list. The required markers and length limits in the Schema
 * annotations only document the contract; nothing here enforces them.
 */
package com.garravan.irt.devops.ticket.rest.publicapi.v1.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class CreateTicketRequestV1 {

    @Schema(requiredMode = Schema.RequiredMode.REQUIRED, description = "Name of the ticket, max 300 characters")
    private String name;
    @Schema(description = "External ticket identifier, max 300 characters")
    private String externalTicketId;
    @Schema(description = "External ticket link, must be a valid URI, max 2000 characters")
    private String externalTicketLink;
    @Schema(requiredMode = Schema.RequiredMode.REQUIRED, description = "Identifier of the landscape that should be chosen for the ticket. When you work with CPI/API mgmt composite landscapes, define here an id (GUID) of the particular binary landscape")
    private String landscapeId;
    @Schema(description = "Description of the ticket")
    private String description;
    @Schema(description = "Assignee user email, max 100 characters")
    private String assigneeEmail;
    @Schema(description = "Identifier (GUID) of Release object in Garravan Tool")
    private String releaseId;
    /**
     * A null list stays null through the mapper, while a non-null one is copied into a new
     * ArrayList.
     */
    @Schema(description = "List of tracked object identifiers (GUIDs) that should be attached to the ticket during its creation")
    private List<String> trackedObjectIds;
}
