/*
 * Pairs a list of message runs with a total count; the count is a separate field and is not
 * derived from the list's size.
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
public class GetMessageRunsByFilterResponse {

    private int totalCountOfMessageRuns;

    private List<MessageRun> messageRuns;

}
