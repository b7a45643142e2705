/*
 * Holds up to two request contexts and decides which one an iFlow call should go through. The
 * agent context is required at construction, and the on-premise edge context is optional and set
 * later through the Lombok setter.
 */
package com.garravan.irt.testing.testmessagesending.infrastructure;

import com.garravan.integration.common.entity.RequestContext;

import java.util.Objects;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class RequestContextSelector {

    private RequestContext requestContextForOnPremiseEdgeIFlowInvocation;

    private RequestContext requestContextForAgent;

    public RequestContextSelector(RequestContext requestContextForAgent) {
        this.requestContextForAgent = requestContextForAgent;
    }

    /**
     * Returns the edge context only when it is set and flagged as an on-premise edge system; a
     * null or non-edge value falls back to the agent context.
     */
    public RequestContext getRequestContextForIFlowInvocation() {
        if (Objects.nonNull(requestContextForOnPremiseEdgeIFlowInvocation)
                && requestContextForOnPremiseEdgeIFlowInvocation.isOnPremiseEdgeSystem()) {
            return requestContextForOnPremiseEdgeIFlowInvocation;
        }
        return requestContextForAgent;
    }
}
