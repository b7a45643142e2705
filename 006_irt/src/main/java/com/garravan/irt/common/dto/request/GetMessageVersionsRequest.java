/*
 * Holds an agent id and a message key, with Lombok-generated accessors and toString.
 */
package com.garravan.irt.common.dto.request;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class GetMessageVersionsRequest {

    private String agentId;
    private String messageKey;
}
