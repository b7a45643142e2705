/*
 * Builds a rename-process request from an incoming rename request. It loads the resource's tracked
 * object with its linked objects, checks it, and takes its first parent of iflow type. That iflow
 * supplies the technical names, the group id and the agent, and a fresh random id identifies the
 * run.
 */
package com.garravan.irt.changetracking.iflowresourcemanagementprocess.domain;

import com.garravan.irt.changetracking.TrackedObjectsService;
import com.garravan.irt.changetracking.iflowresourcemanagementprocess.api.dto.RenameIFlowResourceRequest;
import com.garravan.irt.changetracking.iflowresourcemanagementprocess.process.IflowResourceManagementProcessValidator;
import com.garravan.irt.common.dto.ctt.TrackedObjectInitializationParameters;
import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.dao.daowrapper.AgentDao;

import java.util.UUID;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor
public class StartRenameIFlowResourceProcessRequestFactory {

    private final AgentDao agentDao;
    private final TrackedObjectsService trackedObjectsService;

    public StartRenameIFlowResourceProcessRequest create(RenameIFlowResourceRequest renameIFlowResourceRequest) {
        log.debug("#create: renameIFlowResourceRequest = {}", renameIFlowResourceRequest);
        // The lookup below is made outside batch mode, since this flag is always passed as false.
        boolean batchMode = false;

        // Linked objects are loaded because the parent objects are scanned next; default
        // initialization parameters are used.
        TrackedObject resourceTrackedObject = trackedObjectsService.getObjectByIdWithLinkedObjects(
            renameIFlowResourceRequest.getResourceTrackedObjectId(),
            renameIFlowResourceRequest.getOrganizationId(),
            TrackedObjectInitializationParameters.builder().build(),
            batchMode
        );
        // Validation runs before the scan below reads the parent list of the loaded object.
        IflowResourceManagementProcessValidator.validateResourceTrackedObject(resourceTrackedObject, renameIFlowResourceRequest.getResourceTrackedObjectId());

        TrackedObject iflowTrackedObject = null;
        // Only the first parent whose type is CPI_IFLOW is kept, so any other parents and any
        // later iflow parents are ignored.
        for (TrackedObject parentObject : resourceTrackedObject.getParentObjects()) {
            if (TrackedObjectType.CPI_IFLOW.equals(parentObject.getObjectType())) {
                iflowTrackedObject = parentObject;
                break;
            }
        }
        // With no iflow parent the request is refused with an ApplicationException naming the
        // resource, and the agent is never looked up.
        if (iflowTrackedObject == null) {
            throw new ApplicationException(
                String.format(
                    "IFlow resource renaming feature works only for SCRIPT/MAPPING objects having IFlow as a parent. Can't find IFlow as a parent of '%s'",
                    resourceTrackedObject.getName()
                )
            );
        }

        // The agent is found from the iflow's agent id, not from the incoming request.
        Agent agent = agentDao.getById(iflowTrackedObject.getAgentId());

        return StartRenameIFlowResourceProcessRequest.builder()
            .requestId(UUID.randomUUID().toString())
            .currentUserName(renameIFlowResourceRequest.getCurrentUserName())
            .currentUserTechnicalId(renameIFlowResourceRequest.getCurrentUserTechnicalId())
            .organizationId(renameIFlowResourceRequest.getOrganizationId())
            .useBatchSqlSession(renameIFlowResourceRequest.isUseBatchSqlSession())
            .newName(renameIFlowResourceRequest.getNewName())
            .resourceTrackedObjectId(renameIFlowResourceRequest.getResourceTrackedObjectId())
            .iflowTechnicalName(iflowTrackedObject.getName())
            .packageTechnicalName(iflowTrackedObject.getDeserializedAdditionalData().getPackageTechnicalName())
            .iflowTrackedObjectGroupId(iflowTrackedObject.getGroupId())
            .skipInitialSynchronization(renameIFlowResourceRequest.isSkipInitialSynchronization())
            .cpiAgent(agent)
            .build();
    }
}
