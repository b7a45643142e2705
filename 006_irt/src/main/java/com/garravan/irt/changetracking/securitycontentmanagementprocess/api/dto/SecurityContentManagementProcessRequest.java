/*
 * Wraps a security-content request DTO as a process request with the caller's user and
 * organization context and a random request id. It also offers shortcut accessors for the agent
 * and the operation. validate runs the null check, the parent's common checks and the DTO's own
 * checks through one Validator under a shared message prefix, then reports them at the end.
 */
package com.garravan.irt.changetracking.securitycontentmanagementprocess.api.dto;

import com.garravan.irt.common.progress.AbstractProcessRequest;
import com.garravan.irt.common.util.Validator;

import java.util.UUID;

import lombok.Getter;
import lombok.ToString;

@ToString
public class SecurityContentManagementProcessRequest extends AbstractProcessRequest {

    @Getter
    private final SecurityContentRequestDto securityContentRequestDto;

    /**
     * Assigned once at construction, so each request object carries its own UUID string.
     */
    @Getter
    private final String requestId = UUID.randomUUID().toString();

    public SecurityContentManagementProcessRequest(
        String currentUserName,
        String currentUserTechnicalId,
        String organizationId,
        boolean useBatchSqlSession,
        SecurityContentRequestDto securityContentRequestDto
    ) {
        super(
            currentUserName,
            currentUserTechnicalId,
            organizationId,
            useBatchSqlSession,
            true
        );
        this.securityContentRequestDto = securityContentRequestDto;
    }

    public String getAgentId() {
        return securityContentRequestDto.getAgentId();
    }

    public SecurityContentRequestDto.Operation getOperation() {
        return securityContentRequestDto.getOperation();
    }

    public void validate() {
        Validator<IllegalArgumentException> validator = new Validator<>(
            IllegalArgumentException::new,
            true,
            "SecurityContentManagementProcessRequest is not valid: "
        );
        validator.requireObjectIsNotNull(securityContentRequestDto, "securityContentRequestDto can't be null");
        validateCommonParams(validator);

        // This guard keeps a null DTO from being dereferenced here, whether or not the check above
        // stops execution.
        if (securityContentRequestDto != null) {
            securityContentRequestDto.validate(validator);
        }

        validator.throwIfAtLeastOneErrorRegistered();
    }

}
