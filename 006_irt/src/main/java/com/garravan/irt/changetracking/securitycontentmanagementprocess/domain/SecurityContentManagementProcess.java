/*
 * Carries one security content management run through progress tracking. The request's id and
 * organization id go to the AbstractProgressResult base, and the request is kept for the later
 * steps. Lombok generates the accessors and a toString that includes the base class fields.
 */
package com.garravan.irt.changetracking.securitycontentmanagementprocess.domain;

import com.garravan.irt.changetracking.securitycontentmanagementprocess.api.dto.SecurityContentManagementProcessRequest;
import com.garravan.irt.common.progress.AbstractProgressResult;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.extern.slf4j.Slf4j;

@Getter
@Setter
@ToString(callSuper = true)
@Slf4j
public class SecurityContentManagementProcess extends AbstractProgressResult {

    private final SecurityContentManagementProcessRequest securityContentManagementProcessRequest;
    /**
     * The only field that can be set after construction. The request field is final, so the run's
     * input stays fixed while the stage changes.
     */
    private SecurityContentManagementStage stage;

    /**
     * The request must not be null, because its getters are called in the super call before the
     * field is assigned.
     */
    public SecurityContentManagementProcess(SecurityContentManagementProcessRequest securityContentManagementProcessRequest) {
        super(
            securityContentManagementProcessRequest.getRequestId(),
            securityContentManagementProcessRequest.getOrganizationId()
        );
        this.securityContentManagementProcessRequest = securityContentManagementProcessRequest;
    }
}
