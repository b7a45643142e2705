/*
 * Holds the progress state of one resource-rename run: the request that started it, which stays
 * fixed, and a changeable current stage. The request and organization ids are passed up to the
 * progress base class.
 */
package com.garravan.irt.changetracking.iflowresourcemanagementprocess.domain;

import com.garravan.irt.common.progress.AbstractProgressResult;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.extern.slf4j.Slf4j;

@Slf4j
@Getter
@Setter
@ToString(callSuper = true)
public class RenameIFlowResourceProcess extends AbstractProgressResult {

    private final StartRenameIFlowResourceProcessRequest startRenameIFlowResourceProcessRequest;

    private RenameIFlowResourceProcessStage stage;

    public RenameIFlowResourceProcess(StartRenameIFlowResourceProcessRequest startRenameIFlowResourceProcessRequest) {
        // The request must not be null, because its ids are read before the field is set.
        super(startRenameIFlowResourceProcessRequest.getRequestId(), startRenameIFlowResourceProcessRequest.getOrganizationId());
        this.startRenameIFlowResourceProcessRequest = startRenameIFlowResourceProcessRequest;
    }
}
