/*
 * Names one payload and ties it to a run step by that step's id; the all-args constructor takes
 * the fields in declared order.
 */
package com.garravan.irt.common.model.monitoring;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@NoArgsConstructor
@AllArgsConstructor
public class CpiMonitoredMessageRunStepPayload {

    private String cpiMonitoredMessageRunStepId;
    private String payloadId;
    private String name;
}
