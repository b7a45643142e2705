/*
 * Response body listing the ids of several registered transport processes; the list is set through
 * the only constructor, Lombok's all-args one.
 */
package com.garravan.irt.devops.transport.rest.publicapi.v1.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@AllArgsConstructor
public class ExecuteTransportsResponseV1 {

    @Schema(
        description = "Identifiers of registered transport processes",
        requiredMode = Schema.RequiredMode.REQUIRED
    )
    private List<String> processIds;
}
