/*
 * Holds a test run id and a group id, with Lombok-generated accessors and toString.
 */
package com.garravan.irt.common.dto.request;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class GetUnexpectedTestRunResultsRequest {
    private String testRunId;
    private String groupId;
}
