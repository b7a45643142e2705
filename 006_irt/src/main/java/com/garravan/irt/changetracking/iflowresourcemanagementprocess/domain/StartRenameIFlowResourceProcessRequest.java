/*
 * Serializable inputs for one rename run: who asked, which organization, the resource and its new
 * name, the parent iflow's names and group, and flags for batch sessions and for skipping initial
 * synchronization.
 */
package com.garravan.irt.changetracking.iflowresourcemanagementprocess.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garravan.irt.common.model.Agent;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@Builder
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class StartRenameIFlowResourceProcessRequest implements Serializable {

    private String requestId;

    private String currentUserName;

    private String currentUserTechnicalId;

    private String organizationId;

    private boolean useBatchSqlSession;

    private String newName;

    private boolean skipInitialSynchronization;

    private String resourceTrackedObjectId;

    private String iflowTechnicalName;

    private String packageTechnicalName;

    private String iflowTrackedObjectGroupId;

    /**
     * The agent is left out of JSON and of toString, so only the other fields appear there.
     */
    @JsonIgnore
    @ToString.Exclude
    private Agent cpiAgent;
}
