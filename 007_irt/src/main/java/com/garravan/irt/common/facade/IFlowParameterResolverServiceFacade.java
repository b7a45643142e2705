/*
 * Resolves parameter placeholders in a string against one iFlow's configuration on a given agent
 * and organization.
 */
package com.garravan.irt.common.facade;

public interface IFlowParameterResolverServiceFacade {

    /**
     * Replaces the {{parameter}} references in the value by the iFlow's configured values on the
     * agent; references without a configured value stay as they are.
     */
    String resolveIFlowParameter(String iflowTechnicalName, String value, String agentId, String organizationId, boolean batchMode);
}
