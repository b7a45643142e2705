/*
 * Spring service that checks an agent exists within the given organization by looking it up
 * through AgentDao, and throws ApplicationException when the lookup returns nothing.
 */
package com.garravan.irt.changetracking.migupdateprocess.domain;

import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.dao.daowrapper.AgentDao;

import lombok.AllArgsConstructor;

import org.springframework.stereotype.Service;

@Service
@AllArgsConstructor
public class MigUpdateProcessValidator {

    private final AgentDao agentDao;

    public void checkIfAgentBelongsToOrganization(String agentId, String organizationId, boolean batchMode) {
        Agent targetAgent = agentDao.getByIdAndOrganizationId(agentId, organizationId, batchMode);
        // A null result means no agent matches this id in this organization; the message names
        // only the agent id.
        if (targetAgent == null) {
            throw new ApplicationException(String.format("Cannot find agent with id %s", agentId));
        }
    }
}
