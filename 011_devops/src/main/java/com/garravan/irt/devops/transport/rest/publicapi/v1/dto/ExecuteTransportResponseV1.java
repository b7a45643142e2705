/*
 * Response body holding one registered transport process id; Lombok's all-args constructor is its
 * only constructor, so the id is set at construction.
 */
package com.garravan.irt.devops.transport.rest.publicapi.v1.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@AllArgsConstructor
public class ExecuteTransportResponseV1 {

    @Schema(
        description = "Identifier of registered transport process",
        requiredMode = Schema.RequiredMode.REQUIRED
    )
    private String processId;
}
