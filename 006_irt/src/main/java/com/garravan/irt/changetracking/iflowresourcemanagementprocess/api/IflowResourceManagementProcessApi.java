/*
 * Single-operation contract that starts renaming an iflow resource and returns a result holding
 * the started process's identifier.
 */
package com.garravan.irt.changetracking.iflowresourcemanagementprocess.api;

import com.garravan.irt.changetracking.iflowresourcemanagementprocess.api.dto.RenameIFlowResourceRequest;
import com.garravan.irt.changetracking.iflowresourcemanagementprocess.api.dto.StartIFlowResourceRenamingProcessResult;

public interface IflowResourceManagementProcessApi {

    StartIFlowResourceRenamingProcessResult renameIFlowResource(RenameIFlowResourceRequest request);
}
