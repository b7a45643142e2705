/*
 * Common base for security-content requests. It holds the target agent, the operation and the
 * content name, and requires all three. Each subclass reports which tracked object type it
 * concerns.
 */
package com.garravan.irt.changetracking.securitycontentmanagementprocess.api.dto;

import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.common.util.Validator;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public abstract class SecurityContentRequestDto implements Serializable {

    private String agentId;
    private Operation operation;
    private String name;

    public void validate(Validator<IllegalArgumentException> validator) {
        validator.requireStringIsNotBlank(agentId, "agentId must be defined");
        validator.requireObjectIsNotNull(operation, "operation must be defined");
        validator.requireStringIsNotBlank(name, "name must be defined");
    }

    public abstract TrackedObjectType getObjectType();

    /**
     * validate only requires that one of these operations is set.
     */
    public enum Operation {
        CREATE,
        UPDATE,
        DELETE
    }
}
