/*
 * Response holding the browsed messages plus an informational text; the all-arguments constructor
 * takes the message list first, then the info message, following field order.
 */
package com.garravan.irt.rest.publicapi.v1.dto.eventMesh;

import com.garravan.irt.testing.eventmesh.infrastructure.dto.EventMeshMessage;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@AllArgsConstructor
@ToString
public class EventMeshBrowseResponseV1 {

    private List<EventMeshMessage> eventMeshMessages;
    private String infoComputationMessage;

}
