/*
 * Reads, creates, updates and deletes Partner Directory parameters through an agent. String and
 * binary parameters are read separately by id and pid. Writes take a request object and the acting
 * user's technical id, and deletion takes a list of keys.
 */
package com.garravan.irt.common.facade;

import com.garravan.integration.cpi.entity.partner_directory.PartnerDirectoryParameter;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.partnerdirectory.PartnerDirectoryParameterKey;
import com.garravan.irt.common.model.partnerdirectory.PartnerDirectoryParameterRequest;

import java.util.List;
import java.util.Optional;

public interface PartnerDirectoryParametersServiceFacade {

    Optional<PartnerDirectoryParameter> retrieveStringParameter(String id, String pid, Agent agent);

    Optional<PartnerDirectoryParameter> retrieveBinaryParameter(String id, String pid, Agent agent);

    void createPartnerDirectoryParameter(PartnerDirectoryParameterRequest partnerDirectoryParameterRequest, Agent agent,
                                         String currentUserTechnicalId, boolean batchMode);

    void updatePartnerDirectoryParameter(PartnerDirectoryParameterRequest partnerDirectoryParameterRequest, Agent agent,
                                         String currentUserTechnicalId, boolean batchMode);

    /**
     * Unlike the other methods, deletion takes agent and organization ids instead of an Agent.
     */
    void deletePartnerDirectoryParameters(List<PartnerDirectoryParameterKey> partnerDirectoryParameterKeys, String agentId,
                                          String organizationId, boolean batchMode);
}
