/*
 * Request pairing one group id with a list of test case ids.
 */
package com.garravan.irt.common.dto.request;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class CopyMessagesRequest {

    private String groupId;
    private List<String> testCaseIds;
}
