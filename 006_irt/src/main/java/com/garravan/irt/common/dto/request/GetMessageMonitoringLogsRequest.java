/*
 * Request bean holding an agent id and a message key.
 */
package com.garravan.irt.common.dto.request;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class GetMessageMonitoringLogsRequest {

    private String agentId;
    private String messageKey;

}
