/*
 * Renames a resource inside a CPI integration flow and uploads the changed flow back to the CPI
 * agent. The method loads the resource's tracked object and validates it. It then finds the latest
 * tracked version of the owning flow by technical name, type and agent, and reads that flow's
 * stored archive from the blob store. Finally it rewrites the resource name in the parsed model
 * and uploads the new bundle. It keeps no state of its own: every input comes from the process
 * request and the three injected collaborators. The pipeline's rename route calls it as a bean
 * step and then builds a post-synchronization request.
 */
package com.garravan.irt.changetracking.iflowresourcemanagementprocess.execution;

import com.garravan.irt.changetracking.TrackedObjectsService;
import com.garravan.irt.changetracking.iflowresourcemanagementprocess.domain.RenameIFlowResourceProcess;
import com.garravan.irt.changetracking.iflowresourcemanagementprocess.domain.StartRenameIFlowResourceProcessRequest;
import com.garravan.irt.changetracking.iflowresourcemanagementprocess.process.IflowResourceManagementProcessValidator;
import com.garravan.irt.common.model.BlobStoreEntry;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.cpiobjectmodel.IFlowModel;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.common.model.util.IFlowModelParser;
import com.garravan.irt.dao.daowrapper.BlobStoreEntryDao;
import com.garravan.irt.hcp.integration.client.CpiClientsDecorator;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor
public class IflowResourceManagementService {

    private final CpiClientsDecorator cpiClientsDecorator;
    private final TrackedObjectsService trackedObjectsService;
    private final BlobStoreEntryDao blobStoreEntryDao;

    public void renameIFlowResource(RenameIFlowResourceProcess renameIFlowResourceProcess) {
        log.debug("#renameIFlowResource: renameIFlowResourceProcess = {}", renameIFlowResourceProcess);
        StartRenameIFlowResourceProcessRequest startRenameIFlowResourceProcessRequest = renameIFlowResourceProcess.getStartRenameIFlowResourceProcessRequest();

        // The resource is looked up by id within the request's organization, and the request's
        // batch SQL session flag is passed through.
        TrackedObject resourceTrackedObject = trackedObjectsService.getObjectByIdAndOrganizationId(
            startRenameIFlowResourceProcessRequest.getResourceTrackedObjectId(),
            startRenameIFlowResourceProcessRequest.getOrganizationId(),
            startRenameIFlowResourceProcessRequest.isUseBatchSqlSession()
        );

        // Validation runs before the flow and its archive are loaded. If it throws, the exception
        // reaches the calling route's doCatch, which finishes the process as failed.
        IflowResourceManagementProcessValidator.validateResourceTrackedObject(
            resourceTrackedObject,
            startRenameIFlowResourceProcessRequest.getResourceTrackedObjectId()
        );

        // The flow is found by technical name rather than by id, taking the last version tracked
        // for the request's agent. Its additional data holds the id of the archive blob that is
        // read next.
        TrackedObject iflowTrackedObject = trackedObjectsService.getLastVersionOfObjectByNameTypeAndAgentId(
            startRenameIFlowResourceProcessRequest.getIflowTechnicalName(),
            TrackedObjectType.CPI_IFLOW,
            startRenameIFlowResourceProcessRequest.getCpiAgent().getId(),
            startRenameIFlowResourceProcessRequest.getOrganizationId()
        );

        BlobStoreEntry blobStoreEntry = blobStoreEntryDao.getByIdAndOrganizationId(
            iflowTrackedObject.getDeserializedAdditionalData().getCpiArtifactArchiveId(),
            startRenameIFlowResourceProcessRequest.getOrganizationId(),
            startRenameIFlowResourceProcessRequest.isUseBatchSqlSession()
        );
        // The old name comes from the resource's full tracked name, while the new name is taken
        // from the request as given.
        String oldName = TrackedObject.extractIFlowResourceNameFromFullName(resourceTrackedObject.getName());

        byte[] bundledModel = blobStoreEntry.getDecompressedPayload();

        // The model is built from the flow's tracked name and the blob's decompressed payload
        // bytes.
        IFlowModel iFlowModel = IFlowModel.create(iflowTrackedObject.getName(), bundledModel);

        // Nothing is assigned from this call, so the rename must change iFlowModel itself. The
        // bundle read from iFlowModel on the next call is what gets uploaded.
        IFlowModelParser.renameResource(iFlowModel, resourceTrackedObject.getObjectType(), oldName, startRenameIFlowResourceProcessRequest.getNewName());

        // The upload goes to the agent named in the request and passes the tracked flow object
        // along with the rewritten bundle.
        cpiClientsDecorator.createOrUpdateIFlow(
            startRenameIFlowResourceProcessRequest.getCpiAgent(),
            iflowTrackedObject,
            iFlowModel.getBundledModel(),
            true
        );
    }
}
