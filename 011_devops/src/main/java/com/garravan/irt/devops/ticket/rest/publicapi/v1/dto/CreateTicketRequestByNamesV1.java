/*
 * Carries the public API v1 payload for creating a ticket where the landscape and tracked objects
 * are given by name instead of by identifier. Lombok generates the getters, setters and toString.
 * The Schema annotations only document the OpenAPI contract, marking name and landscapeName as
 * required; nothing in this class checks them or the stated length limits.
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
public class CreateTicketRequestByNamesV1 {
    @Schema(requiredMode = Schema.RequiredMode.REQUIRED, description = "Name of the ticket, max 300 characters")
    private String name;
    @Schema(description = "External ticket identifier, max 300 characters")
    private String externalTicketId;
    @Schema(description = "External ticket link, must be a valid URI, max 2000 characters")
    private String externalTicketLink;
    @Schema(description = "Description of the ticket")
    private String description;
    @Schema(description = "Assignee user email, max 100 characters")
    private String assigneeEmail;
    @Schema(requiredMode = Schema.RequiredMode.REQUIRED, description = "Name of the landscape that should be chosen for the ticket. When you work with CPI/API mgmt composite landscapes, define here the name of the particular binary landscape")
    private String landscapeName;
    @Schema(description = "Identifier (GUID) of Release object in Garravan Tool")
    private String releaseId;
    /**
     * Stays null when the client omits it, because no default list is created.
     */
    @Schema(description = "List of tracked object names that should be attached to the ticket during its creation. Tracked objects will be found by that list of names from specified source Agent System")
    private List<String> trackedObjectNames;
}
