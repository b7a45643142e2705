/*
 * Carries current usage counts for a license, together with a list of short per-item records that
 * give the system, object hash, object type and active flag.
 */
package com.garravan.irt.common.model.license;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Actual object counts and short data of license items, held by {@link IrtLicense}.
 */
@ToString
@Getter
@Setter
public class IrtLicenseActualData {

    private int agentsCount;
    private int systemsWithGitIntegrationCount;
    private int testingObjectsLicensesCount;
    private int developmentTicketsCount;
    private int devOpsObjectsLicensesCount;
    private int migrationTicketsCount;
    private int migrationObjectsLicensesCount;
    private int systemsForMonitoringCount;

    private List<IrtLicenseItemShortData> irtLicenseItemShortDataList;

    public List<IrtLicenseItemShortData> getIrtLicenseItemShortDataList() {
        // Created on first read so that callers can add items through the getter without a null
        // check; the returned list is the stored one, so additions persist.
        if (irtLicenseItemShortDataList == null) {
            irtLicenseItemShortDataList = new ArrayList<>();
        }
        return irtLicenseItemShortDataList;
    }

    @NoArgsConstructor
    @AllArgsConstructor
    @Getter
    @Setter
    @ToString
    public static class IrtLicenseItemShortData {
        private String systemId;
        private String objectHash;
        private String objectType;
        private boolean active;
    }
}
