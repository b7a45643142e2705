/*
 * Request to create a chain from a name, an agent id, a sender iFlow id and a list of chained
 * iFlow ids, with a validate step.
 */
package com.garravan.irt.common.dto.request;

import com.garravan.irt.common.util.Validator;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class CreateIFlowChainRequest {

    private String name;
    private String agentId;
    private String senderIFlowId;
    private List<String> chainedIFlowIds;

    /**
     * All four checks run before anything is thrown, so one IllegalArgumentException lists every
     * missing value; an empty chainedIFlowIds list counts as missing, but its entries are not
     * checked.
     */
    public void validate() {
        Validator<IllegalArgumentException> validator = new Validator<>(
            IllegalArgumentException::new, true, "CreateIFlowChainRequest is not valid: "
        );

        validator.requireStringIsNotBlank(name, "name is required");
        validator.requireStringIsNotBlank(agentId, "agentId is required");
        validator.requireStringIsNotBlank(senderIFlowId, "senderIFlowId is required");
        validator.requireCollectionIsNotEmpty(chainedIFlowIds, "chainedIFlowIds are required");

        validator.throwIfAtLeastOneErrorRegistered();
    }
}
