/*
 * Short summary of an integration object for listings. It extends the general id-and-title summary
 * with the agent ids, the object type and the count of agent test cases.
 */
package com.garravan.irt.common.model;

import com.garravan.irt.common.model.enumeration.IntegrationObjectType;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@NoArgsConstructor
@ToString(callSuper = true)
public class IntegrationObjectShortInfo extends GeneralShortInfo {

    private String agentId;

    private String agentSystemId;

    private IntegrationObjectType objectType;

    private int testCasesCount;

    /**
     * Copies the values from the given object once; a null argument throws NullPointerException on
     * the first getter call.
     */
    public IntegrationObjectShortInfo(IntegrationObject integrationObject) {
        super(integrationObject.getId(), integrationObject.getTitle());
        this.agentId = integrationObject.getAgentId();
        this.agentSystemId = integrationObject.getAgentSystemId();
        this.objectType = integrationObject.getObjectType();
        this.testCasesCount = integrationObject.getAgentTestCasesCount();
    }
}
