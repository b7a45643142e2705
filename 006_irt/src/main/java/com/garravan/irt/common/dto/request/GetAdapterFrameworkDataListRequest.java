/*
 * Request bean holding a test run result id, an agent id and an afd id, with Lombok accessors.
 */
package com.garravan.irt.common.dto.request;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class GetAdapterFrameworkDataListRequest {

    private String testRunResultId;
    private String agentId;
    private String afdId;

}
