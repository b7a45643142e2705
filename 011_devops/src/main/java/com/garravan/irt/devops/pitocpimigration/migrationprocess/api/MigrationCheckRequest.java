/*
 * Request for checking a planned migration: the source object and agent ids, name prefixes,
 * package name, inbound iflow data list, XSLT keys, receiver settings, CPI resources and options.
 * initProfileTypeIfNull fills in missing options at the request level and on each listed iflow.
 * validate checks the required fields on the request and on every iflow that is not excluded, then
 * the inherited common parameters.
 */
package com.garravan.irt.devops.pitocpimigration.migrationprocess.api;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garravan.irt.common.progress.AbstractProcessRequest;
import com.garravan.irt.common.util.Validator;
import com.garravan.irt.devops.pitocpimigration.conversion.xslt.XsltKey;
import com.garravan.irt.devops.pitocpimigration.dto.CpiResource;
import com.garravan.irt.devops.pitocpimigration.dto.MigrationOptions;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
@Getter
@Setter
public class MigrationCheckRequest extends AbstractProcessRequest {

    private String piIntegrationObjectId;

    private String cpiAgentId;

    private String iflowTechnicalNamePrefix;

    private String iflowDisplayedNamePrefix;

    private boolean initialCheck;

    private List<IFlowMigrationData> inboundIflowMigrationDataList;

    private String packageName;

    private List<XsltKeyWithFilePath> xsltKeysWithFilePath;

    private List<ReceiverSettings> receiverSettingsList;

    private List<CpiResource> cpiResources;

    private MigrationOptions migrationOptions;

    public void initProfileTypeIfNull() {
        if (migrationOptions == null) {
            migrationOptions = new MigrationOptions();
        }
        // Goes through the lazy getter, so a null list becomes an empty one and the loop does
        // nothing instead of failing.
        for (IFlowMigrationData iFlowMigrationData : getInboundIflowMigrationDataList()) {
            if (iFlowMigrationData.getMigrationOptions() == null) {
                iFlowMigrationData.setMigrationOptions(new MigrationOptions());
            }
        }
    }

    public List<IFlowMigrationData> getInboundIflowMigrationDataList() {
        if (inboundIflowMigrationDataList == null) {
            inboundIflowMigrationDataList = new ArrayList<>();
        }

        return inboundIflowMigrationDataList;
    }

    /**
     * On an empty list, get(0) throws IndexOutOfBoundsException; validate is the method that
     * demands at least one entry.
     */
    @JsonIgnore
    public IFlowMigrationData getFirstIflowMigrationData() {
        // Pickup 1st IFlowMigrationData object
        return getInboundIflowMigrationDataList().get(0);
    }

    public void validate() {
        Validator<IllegalArgumentException> validator = new Validator<>(IllegalArgumentException::new, true, "MigrationCheckRequest is not valid: ");
        validator.requireStringIsNotBlank(this.piIntegrationObjectId, "piIntegrationObjectId must be defined");
        validator.requireStringIsNotBlank(this.cpiAgentId, "cpiAgentId must be defined");
        validator.requireStringIsNotBlank(this.iflowTechnicalNamePrefix, "iflowTechnicalNamePrefix must be defined");
        validator.requireStringIsNotBlank(this.iflowDisplayedNamePrefix, "iflowDisplayedNamePrefix must be defined");
        validator.requireStringIsNotBlank(this.packageName, "packageName must be defined");
        // Reads the field, not the getter, so a null list is reported here instead of being
        // replaced by an empty one. The loop below then uses the getter and runs zero times when
        // the list is null.
        validator.requireCollectionIsNotEmpty(this.inboundIflowMigrationDataList, "it must have at least one IFlowMigrationData object");


        for (IFlowMigrationData iFlowMigrationData : getInboundIflowMigrationDataList()) {
            // Excluded flows skip the name checks. Unlike MigrationRequest, this method enforces
            // no 120-character limit.
            if (iFlowMigrationData.isExcluded()) {
                continue;
            }
            validator.requireStringIsNotBlank(iFlowMigrationData.getIflowTechnicalName(), "iflowTechnicalName must be defined for IFlowMigrationData object");
            validator.requireStringIsNotBlank(iFlowMigrationData.getIflowDisplayedName(), "iflowDisplayedName must be defined for IFlowMigrationData object");
        }
        validateCommonParams(validator);
        // Called only after every check above and validateCommonParams have been registered on the
        // same validator.
        validator.throwIfAtLeastOneErrorRegistered();
    }

    @Getter
    @Setter
    @ToString
    public static class XsltKeyWithFilePath {
        private XsltKey xsltKey;
        private String migrationTemplateId;
    }
}
