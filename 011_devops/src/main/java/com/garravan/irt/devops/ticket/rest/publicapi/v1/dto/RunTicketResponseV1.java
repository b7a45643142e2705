/*
 * Wraps the identifier of the testing template run that was started for a ticket. The single
 * constructor requires that id, so the class has no no-argument constructor.
 */
package com.garravan.irt.devops.ticket.rest.publicapi.v1.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Setter
@Getter
@ToString
@Schema
public class RunTicketResponseV1 {

    @Schema(requiredMode = Schema.RequiredMode.REQUIRED)
    private String testingTemplateRunId;

    public RunTicketResponseV1(String testingTemplateRunId) {
        this.testingTemplateRunId = testingTemplateRunId;
    }
}
