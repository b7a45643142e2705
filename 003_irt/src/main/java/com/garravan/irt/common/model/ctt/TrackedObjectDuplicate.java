/*
 * Holds the agent, external and swc ids of a tracked object together with its duplicatesCount;
 * toString prints all four fields.
 */
package com.garravan.irt.common.model.ctt;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Setter
@Getter
@ToString
public class TrackedObjectDuplicate {

    private String agentId;
    private String externalId;
    private String swcId;
    private int duplicatesCount;
}
