/*
 * Returns message runs together with a count named for test run results rather than runs; the
 * count is set independently of the list.
 */
package com.garravan.irt.common.dto.response;

import com.garravan.irt.common.model.MessageRun;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@AllArgsConstructor
@NoArgsConstructor
public class GetMessageRunsWithTestRunResultsByFilterResponse {

    private int totalCountOfTestRunResults;

    private List<MessageRun> messageRuns;

}
