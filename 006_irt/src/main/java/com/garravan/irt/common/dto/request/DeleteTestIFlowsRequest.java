/*
 * Request bean carrying one agent id and a list of integration object ids, with Lombok accessors
 * and toString.
 */
package com.garravan.irt.common.dto.request;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class DeleteTestIFlowsRequest {

    private String agentId;
    private List<String> integrationObjectIds;
}
