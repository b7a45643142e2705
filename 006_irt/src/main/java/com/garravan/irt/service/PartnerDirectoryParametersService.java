/*
 * Reads, creates, updates and deletes Partner Directory parameters through PartnerDirectoryClient.
 * Each call first builds a RequestContext from the agent via RequestContextCreationService. A
 * boolean derived from the parameter's TrackedObjectType tells the client whether it is a binary
 * or a string parameter. Create and update turn the request into a PartnerDirectoryParameter with
 * toParameter and stamp the acting user. Delete first resolves the agent by id and organization,
 * then removes each key in turn.
 */
package com.garravan.irt.service;

import com.garravan.integration.common.entity.RequestContext;
import com.garravan.integration.cpi.client.PartnerDirectoryClient;
import com.garravan.integration.cpi.entity.partner_directory.PartnerDirectoryParameter;
import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.facade.PartnerDirectoryParametersServiceFacade;
import com.garravan.irt.common.integration.RequestContextCreationService;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.common.model.partnerdirectory.PartnerDirectoryParameterKey;
import com.garravan.irt.common.model.partnerdirectory.PartnerDirectoryParameterMetadata;
import com.garravan.irt.common.model.partnerdirectory.PartnerDirectoryParameterRequest;
import com.garravan.irt.dao.daowrapper.AgentDao;

import java.util.Base64;
import java.util.List;
import java.util.Optional;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

/**
 * String and binary parameters of the Partner Directory of a Cloud Integration agent.
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class PartnerDirectoryParametersService implements PartnerDirectoryParametersServiceFacade {

    private final PartnerDirectoryClient partnerDirectoryClient;
    private final RequestContextCreationService requestContextCreationService;
    private final AgentDao agentDao;

    @Override
    public Optional<PartnerDirectoryParameter> retrieveStringParameter(String id, String pid, Agent agent) {
        // False selects a string parameter. The client takes pid before id, the reverse of this
        // method's parameter order.
        return partnerDirectoryClient.getParameter(requestContext(agent), false, pid, id);
    }

    @Override
    public Optional<PartnerDirectoryParameter> retrieveBinaryParameter(String id, String pid, Agent agent) {
        return partnerDirectoryClient.getParameter(requestContext(agent), true, pid, id);
    }

    @Override
    public void createPartnerDirectoryParameter(PartnerDirectoryParameterRequest partnerDirectoryParameterRequest, Agent agent,
                                                String currentUserTechnicalId, boolean batchMode) {
        PartnerDirectoryParameterMetadata metadata = partnerDirectoryParameterRequest.getPartnerDirectoryParameterMetadata();
        // toParameter already calls isBinary, so a type that is not a Partner Directory parameter
        // fails here with IllegalArgumentException before any request is sent.
        PartnerDirectoryParameter parameter = toParameter(partnerDirectoryParameterRequest, metadata);
        parameter.setCreatedBy(currentUserTechnicalId);
        partnerDirectoryClient.createParameter(requestContext(agent), isBinary(metadata.getType()), parameter);
    }

    @Override
    public void updatePartnerDirectoryParameter(PartnerDirectoryParameterRequest partnerDirectoryParameterRequest, Agent agent,
                                                String currentUserTechnicalId, boolean batchMode) {
        PartnerDirectoryParameterMetadata metadata = partnerDirectoryParameterRequest.getPartnerDirectoryParameterMetadata();
        PartnerDirectoryParameter parameter = toParameter(partnerDirectoryParameterRequest, metadata);
        // Update stamps only lastModifiedBy, while create stamps only createdBy.
        parameter.setLastModifiedBy(currentUserTechnicalId);
        partnerDirectoryClient.updateParameter(requestContext(agent), isBinary(metadata.getType()), parameter);
    }

    @Override
    public void deletePartnerDirectoryParameters(List<PartnerDirectoryParameterKey> partnerDirectoryParameterKeys, String agentId,
                                                 String organizationId, boolean batchMode) {
        // The agent must belong to the given organization. Otherwise the DAO finds nothing and no
        // parameter is deleted.
        Agent agent = agentDao.getByIdAndOrganizationId(agentId, organizationId, batchMode);
        if (agent == null) {
            throw new ApplicationException(String.format("Couldn't find agent by id %s", agentId));
        }
        // One context is built and reused for every key. With an empty key list the agent is still
        // looked up, but no delete is sent.
        RequestContext requestContext = requestContext(agent);
        for (PartnerDirectoryParameterKey key : partnerDirectoryParameterKeys) {
            // Keys are deleted one at a time in list order. If a call throws, the later keys are
            // not attempted and the earlier deletions stay done. Each key may have its own type,
            // so string and binary parameters can be mixed.
            partnerDirectoryClient.deleteParameter(requestContext, isBinary(key.getType()), key.getPid(), key.getId());
        }
    }

    /**
     * A binary value is sent in Base64: valueBytes when given, else value as it is.
     */
    private PartnerDirectoryParameter toParameter(PartnerDirectoryParameterRequest request, PartnerDirectoryParameterMetadata metadata) {
        PartnerDirectoryParameter parameter = new PartnerDirectoryParameter();
        parameter.setPid(metadata.getPid());
        parameter.setId(metadata.getId());
        parameter.setContentType(metadata.getContentType());
        // Only a binary type with valueBytes is encoded. For example, bytes {1, 2, 3} become
        // "AQID". A string type ignores valueBytes and always sends value.
        parameter.setValue(isBinary(metadata.getType()) && request.getValueBytes() != null
            ? Base64.getEncoder().encodeToString(request.getValueBytes())
            : request.getValue());
        return parameter;
    }

    private boolean isBinary(TrackedObjectType type) {
        // Any type outside the Partner Directory parameter types is rejected. Within them, every
        // type other than BINARY_PARAMETER counts as a string parameter.
        if (!TrackedObjectType.isPartnerDirectoryParameter(type)) {
            throw new IllegalArgumentException(String.format("Not a partner directory parameter type: %s", type));
        }
        return type == TrackedObjectType.BINARY_PARAMETER;
    }

    private RequestContext requestContext(Agent agent) {
        return requestContextCreationService.createRequestContext(agent);
    }
}
