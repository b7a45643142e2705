/*
 * Holds an agent id, a message key and a caption, with Lombok-generated getters, setters and
 * toString.
 */
package com.garravan.irt.common.dto.request;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class GetMessageVersionsPayloadRequest {

    private String agentId;
    private String messageKey;
    private String caption;
}
