/*
 * Request to perform a migration into a package and archive, with one IFlowData per flow carrying
 * its migration data and calculated XML, plus options and a deploy flag. validate checks the
 * request fields, then each non-excluded flow's names, XML and name lengths, and finally the
 * inherited common parameters, all on the same validator.
 */
package com.garravan.irt.devops.pitocpimigration.migrationprocess.api;

import com.garravan.irt.common.progress.AbstractProcessRequest;
import com.garravan.irt.common.util.Validator;
import com.garravan.irt.devops.pitocpimigration.dto.MigrationOptions;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
@Getter
@Setter
public class MigrationRequest extends AbstractProcessRequest {

    private String cpiAgentId;

    private String packageName;

    private String archiveName;

    private List<IFlowData> iflowDataList;

    private MigrationOptions migrationOptions;

    private boolean deployIFlow;

    public void validate() {
        Validator<IllegalArgumentException> validator = new Validator<>(IllegalArgumentException::new, true, "MigrationRequest is not valid: ");
        validator.requireStringIsNotBlank(this.cpiAgentId, "cpiAgentId must be defined");
        validator.requireStringIsNotBlank(this.packageName, "packageName must be defined");
        validator.requireStringIsNotBlank(this.archiveName, "archiveName must be defined");
        validator.requireCollectionIsNotEmpty(this.iflowDataList, "it must have at least one IFlowData object");

        // This class has no lazy getter, so a null list is swapped for an empty one and the loop
        // runs zero times. The null itself is already reported by the check above.
        for (IFlowData iFlowData : this.iflowDataList != null ? this.iflowDataList : List.<IFlowData>of()) {
            // A flow without migration data is reported and not checked further.
            validator.requireObjectIsNotNull(iFlowData.getIflowMigrationData(), "IFlowMigrationData must be defined for IFlowData object");
            // Both null and excluded migration data end the checks for this flow, so the calls
            // below never dereference null.
            if (iFlowData.getIflowMigrationData() == null || iFlowData.getIflowMigrationData().isExcluded()) {
                continue;
            }
            validator.requireStringIsNotBlank(iFlowData.getIflowMigrationData().getIflowTechnicalName(), "iflowTechnicalName must be defined for IFlowData object");
            validator.requireStringIsNotBlank(iFlowData.getIflowMigrationData().getIflowDisplayedName(), "iflowDisplayedName must be defined for IFlowData object");
            validator.requireStringIsNotBlank(iFlowData.getCalculatedXml(), "calculatedXml must be defined for IFlowData object");
            if (iFlowData.getIflowMigrationData().getIflowTechnicalName() != null) {
                // The null guard above keeps this lambda from calling length() on null. The limit
                // matches the error band in IFlowMigrationData: 120 characters pass and 121 fail.
                validator.requireConditionIsMet(() -> iFlowData.getIflowMigrationData().getIflowTechnicalName().length() <= 120, "iflowTechnicalName length can't be more than 120 characters");
            }
            if (iFlowData.getIflowMigrationData().getIflowDisplayedName() != null) {
                validator.requireConditionIsMet(() -> iFlowData.getIflowMigrationData().getIflowDisplayedName().length() <= 120, "iflowDisplayedName length can't be more than 120 characters");
            }
        }
        validateCommonParams(validator);
        validator.throwIfAtLeastOneErrorRegistered();
    }

    @Getter
    @Setter
    @ToString
    public static class IFlowData {
        private IFlowMigrationData iflowMigrationData;
        private String archiveName;
        private String calculatedXml;
    }
}
