/*
 * Returns the ids of test runs whose reports need rebuilding after messages are deleted; as a Set,
 * it keeps each id once.
 */
package com.garravan.irt.common.dto.response;

import java.util.Set;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Setter
@Getter
@ToString
public class DeleteMessagesResponse {

    private Set<String> testRunIdsForReportRebuilding;

}
