/*
 * Looks up one agent by id, scoped to an organization, with a batch-mode flag for the
 * implementation.
 */
package com.garravan.irt.common.facade;

import com.garravan.irt.common.model.Agent;

public interface AgentServiceFacade {

    /**
     * The agent of the organization with the given id, or null when there is none.
     */
    Agent getById(String agentId, String organizationId, Boolean batchMode);
}
