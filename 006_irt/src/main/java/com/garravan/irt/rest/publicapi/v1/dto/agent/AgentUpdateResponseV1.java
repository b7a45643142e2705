/*
 * Response to an agent update that carries only the required agent id. Instances are built with
 * the static create(id) factory.
 */
package com.garravan.irt.rest.publicapi.v1.dto.agent;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@AllArgsConstructor(staticName = "create")
public class AgentUpdateResponseV1 {

    @Schema(requiredMode = Schema.RequiredMode.REQUIRED)
    private String id;
}
