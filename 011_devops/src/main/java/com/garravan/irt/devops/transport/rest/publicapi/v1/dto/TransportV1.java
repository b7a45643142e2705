/*
 * Defines the version 1 public API view of a transport, which TransportStructMapperV1Impl fills
 * in. Lombok generates the getters, setters and toString, and the Schema annotations describe each
 * field in the OpenAPI document. Dates and status are plain strings here, already formatted by the
 * mapper, while items and tickets are nested lists of API objects.
 */
package com.garravan.irt.devops.transport.rest.publicapi.v1.dto;

import com.garravan.irt.devops.ticket.rest.publicapi.v1.dto.TicketV1;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class TransportV1 {

    @Schema(requiredMode = Schema.RequiredMode.REQUIRED, description = "Identifier (guid) of transport")
    private String id;

    @Schema(requiredMode = Schema.RequiredMode.REQUIRED, description = "Technical identifier of transport (i.e. ISSUE-<number>)")
    private String technicalTransportId;

    @Schema(requiredMode = Schema.RequiredMode.REQUIRED, description = "Landscape identifier (guid)")
    private String landscapeId;

    @Schema(requiredMode = Schema.RequiredMode.REQUIRED, description = "Landscape name")
    private String landscapeName;

    @Schema(requiredMode = Schema.RequiredMode.REQUIRED, description = "Transport status")
    private String status;

    @Schema(description = "Batch identifier, used to group transports that are related to same batch import. Initialized only after the batch import attempt.")
    private String batchId;

    /**
     * A primitive boolean, so it is never null; Lombok names its getter isActive.
     */
    @Schema(description = "Identification of active stage for transport. Only active transports are operational (i.e. it's possible to perform status transition actions with them)")
    private boolean active;

    /**
     * A boxed Boolean, unlike active, so a null value from the transport is passed through and
     * shown as no value.
     */
    @Schema(description = "Validation result (as boolean)")
    private Boolean valid;

    /**
     * Held as text in the pattern the mapper's SimpleDateFormat uses; it stays null when the
     * transport has no creation date.
     */
    @Schema(requiredMode = Schema.RequiredMode.REQUIRED, description = "Creation date, format: yyyy-MM-dd'T'HH:mm:ss.SSSZ")
    private String creationDate;

    @Schema(requiredMode = Schema.RequiredMode.REQUIRED, description = "Username (email) of creator")
    private String createdBy;

    @Schema(description = "Username (email) of transport executor")
    private String importedBy;

    /**
     * The three readiness flags start as false, and the mapper overwrites each of them on every
     * conversion.
     */
    @Schema(description = "Identifier of readiness for import")
    private boolean possibleToImport = false;

    @Schema(description = "Identifier of readiness for rollback")
    private boolean possibleToRollback = false;

    @Schema(description = "Identifier of readiness for import completion")
    private boolean possibleToCompleteTransport = false;

    @Schema(requiredMode = Schema.RequiredMode.REQUIRED, description = "Transport items")
    private List<TransportItemV1> transportItems;

    @Schema(description = "Error message from transport process")
    private String transportProcessErrorMessage;

    @Schema(description = "Non-blocking warning")
    private String warningMessage;

    @Schema(requiredMode = Schema.RequiredMode.REQUIRED, description = "Tickets")
    private List<TicketV1> tickets;
}
