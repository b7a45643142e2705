/*
 * Describes a ticket as returned by the public v1 API, filled field by field from the internal
 * Ticket by TicketStructMapperV1Impl. ticketType and status carry enum constant names, and
 * description holds the ticket's description log. The Schema required markers document the
 * response contract, but nothing in this class checks them.
 */
package com.garravan.irt.devops.ticket.rest.publicapi.v1.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Date;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class TicketV1 {
    @Schema(requiredMode = Schema.RequiredMode.REQUIRED)
    private String id;
    @Schema(requiredMode = Schema.RequiredMode.REQUIRED)
    private String technicalTicketId;
    @Schema(requiredMode = Schema.RequiredMode.REQUIRED)
    private String name;
    private String externalTicketId;
    private String externalTicketLink;
    @Schema(requiredMode = Schema.RequiredMode.REQUIRED)
    private String testingTemplateId;
    private String releaseId;
    @Schema(requiredMode = Schema.RequiredMode.REQUIRED)
    private String ticketType;
    @Schema(requiredMode = Schema.RequiredMode.REQUIRED)
    private String status;
    private String description;
    private String assigneeEmail;
    @Schema(requiredMode = Schema.RequiredMode.REQUIRED)
    private Date creationDate;
    @Schema(requiredMode = Schema.RequiredMode.REQUIRED)
    private String createdBy;
    /**
     * Null when the ticket has no set; otherwise it is a separate copy of the ticket's set.
     */
    private Set<String> targetSystemsToApplyImport;
    @Schema(requiredMode = Schema.RequiredMode.REQUIRED)
    private boolean readyForImport;
}
