package com.garravan.irt.changetracking.taggingrule.dto;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 *
 * Data for which a matching with Tagging Rule condition found.
 * It tracked object id, agent id and agent system id of agent which send a payload
 */
@Getter
@Setter
@ToString
public class SuggestedObject {

    private String objectName;

    private String agentSystemId;
    private String agentId;

    private String trackedObjectId;

    /**
     * Package-private unlike the other fields. The class-level Lombok annotations still generate
     * its getter and setter.
     */
    boolean applyConditionToInternalPayload;
}
