/*
 * Holds the list of iflow ids for a sync request, with Lombok accessors and toString.
 */
package com.garravan.irt.rest.publicapi.v1.dto.trackedobject;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class SyncIFlowsRequestV1 {

    private List<String> iflowIds;

}
