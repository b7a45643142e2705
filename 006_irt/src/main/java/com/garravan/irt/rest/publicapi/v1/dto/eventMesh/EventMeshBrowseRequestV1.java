/*
 * Mutable request body naming a queue and an agent id, filled through Lombok's no-argument
 * constructor and setters.
 */
package com.garravan.irt.rest.publicapi.v1.dto.eventMesh;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@NoArgsConstructor
@ToString
public class EventMeshBrowseRequestV1 {
    private String queue;
    private String agentId;
}
