// Stand-in for the SAP client library (com.garravan.integration, not served): plain data of an Event Mesh queue.
package com.garravan.integration.cpi.entity.event_mesh;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@NoArgsConstructor
@ToString
public class QueueMetadata {

    private String name;
    private String accessType;
    private Long messageCount;
    private Long unacknowledgedMessageCount;
}
