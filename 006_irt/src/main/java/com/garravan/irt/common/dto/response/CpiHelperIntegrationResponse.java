/*
 * Bundles the result of a helper integration lookup: the agent, tracked object, integration
 * object, artifact type, test run id, a synchronize flag and a warning message, assembled through
 * the Lombok builder.
 */
package com.garravan.irt.common.dto.response;

import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.IntegrationObject;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@Builder
public class CpiHelperIntegrationResponse {

    private Agent agent;
    private TrackedObject trackedObject;
    private IntegrationObject integrationObject;
    private TrackedObjectType artifactObjectType;
    private String testRunId;
    /**
     * Stays false unless the builder sets it.
     */
    private boolean needToSynchronize;
    private String warningMessage;
}
