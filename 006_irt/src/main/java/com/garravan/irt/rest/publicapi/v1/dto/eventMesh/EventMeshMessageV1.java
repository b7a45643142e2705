/*
 * Plain message holder with content, queue, topic, agent id and correlation id, all strings that
 * stay null until set through the Lombok setters.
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
public class EventMeshMessageV1 {
    private String content;
    private String queue;
    private String topic;
    private String agentId;
    private String correlationId;
}
