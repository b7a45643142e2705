/*
 * Pairs a message monitor filter with a flag that says whether the caller may view message
 * payloads; the all-args constructor sets both.
 */
package com.garravan.irt.common.dto.response;

import com.garravan.irt.common.model.MessageMonitorFilter;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@AllArgsConstructor
public class GetMessageMonitorFilterResponse {
    private MessageMonitorFilter messageMonitorFilter;
    private boolean canSeePayloads;
}
