/*
 * Carries the state of one migration run from its request through to its results: the target agent
 * and package, the CPI resources, the per-iFlow results and the partner directory objects to
 * synchronize for each tracked object type. Every field except the request is marked JsonIgnore,
 * so JSON output leaves them out. getProcessRequest hands the MigrationRequest to the shared
 * progress code.
 */
package com.garravan.irt.devops.pitocpimigration.migrationprocess.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garravan.integration.cpi.entity.designtime_artifacts.IntegrationPackage;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.common.progress.AbstractProcessRequest;
import com.garravan.irt.devops.pitocpimigration.dto.CpiResource;
import com.garravan.irt.devops.pitocpimigration.dto.MigrationResult;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.api.MigrationCheckRequest;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.api.MigrationRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
public class MigrationProcessContext extends MigrationProcessAbstractContext {

    private final MigrationRequest migrationRequest;

    @JsonIgnore private String piIntegrationObjectId;
    @JsonIgnore private List<CpiResource> cpiResources;
    @JsonIgnore private List<MigrationResult.IFlowMigrationResult> iflowMigrationResults;
    @JsonIgnore private Date migratedAt;
    @JsonIgnore private Agent targetAgent;
    @JsonIgnore private IntegrationPackage integrationPackage;
    @JsonIgnore private MigrationCheckRequest migrationCheckRequest;
    @JsonIgnore private String iflowDescription;
    @JsonIgnore private Map<TrackedObjectType, List<String>> typeToPartnerDirectoryObjectsForSynchronization;

    public MigrationProcessContext(String requestId, String organizationId, MigrationRequest migrationRequest) {
        super(requestId, organizationId);
        this.migrationRequest = migrationRequest;
        // The EnumMap is created here, so the map is not null after construction, and it iterates
        // in TrackedObjectType declaration order.
        this.typeToPartnerDirectoryObjectsForSynchronization = new EnumMap<>(TrackedObjectType.class);
    }

    /**
     * Creates the list on first access, so callers can add results without a null check, even
     * after setIflowMigrationResults(null).
     */
    public List<MigrationResult.IFlowMigrationResult> getIflowMigrationResults() {
        if (iflowMigrationResults == null) {
            iflowMigrationResults = new ArrayList<>();
        }
        return iflowMigrationResults;
    }

    @Override
    public String getProcessTitle() {
        return "Migration process";
    }

    @Override
    public AbstractProcessRequest getProcessRequest() {
        return migrationRequest;
    }

    /**
     * Overloads the inherited String setter and writes the enum constant's name into the base
     * stage field.
     */
    public void setStage(MigrationProcessStage migrationProcessStage) {
        this.stage = migrationProcessStage.name();
    }
}
