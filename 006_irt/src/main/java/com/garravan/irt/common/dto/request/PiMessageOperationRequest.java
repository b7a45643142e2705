/*
 * Holds an alert id and an agent id, with Lombok-generated accessors and toString.
 */
package com.garravan.irt.common.dto.request;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class PiMessageOperationRequest {

    private String alertId;
    private String agentId;
}
