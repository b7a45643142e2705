/*
 * Serializable record of a migration run: ids, per-iflow entries, resources, name prefixes,
 * options, and who migrated it and when. Lombok supplies empty and all-fields constructors,
 * accessors and toString, but the iflow list getter is hand-written.
 */
package com.garravan.irt.devops.pitocpimigration.dto.request;

import com.garravan.irt.devops.pitocpimigration.dto.CpiResource;
import com.garravan.irt.devops.pitocpimigration.dto.MigrationOptions;
import com.garravan.irt.devops.pitocpimigration.dto.ProfileType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@NoArgsConstructor
@AllArgsConstructor
@Getter
@Setter
@ToString
public class MigrationPostProcessingData implements Serializable {

    private String processId;
    private String piIntegrationObjectId;
    private String cpiAgentId;
    private List<IFlowData> iflowDataList;
    private List<CpiResource> cpiResources;
    private String iflowTechnicalNamePrefix;
    private String iflowDisplayedNamePrefix;
    private MigrationOptions migrationOptions;
    private String migratedBy;
    private Date migratedAt;

    /**
     * Replaces a null list with a new empty ArrayList and stores it, so callers can add to the
     * returned list directly. The all-args constructor and setter can still store null, which this
     * getter then replaces on the next call.
     */
    public List<IFlowData> getIflowDataList() {
        if (iflowDataList == null) {
            iflowDataList = new ArrayList<>();
        }
        return iflowDataList;
    }

    @NoArgsConstructor
    @AllArgsConstructor
    @ToString
    @Getter
    @Setter
    public static class IFlowData implements Serializable {

        /**
         * Sets only the technical name, leaving the profile type, the receiver map and both
         * scheduler-related ids null.
         */
        public IFlowData(String iflowTechnicalName) {
            this.iflowTechnicalName = iflowTechnicalName;
        }

        private String iflowTechnicalName;
        private ProfileType profileType;
        private Map<String, String> piReceiverInfoToIFlowElementId;
        private String messageFlowIdOfRequestReplyRelatedToScheduler;
        private String iflowElementIdAfterRequestReplyRelatedToScheduler;
    }
}
