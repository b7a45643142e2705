/*
 * Mutable Lombok bean, with getters, setters, toString and both constructors, that groups the
 * inputs of a migration: XSLT keys with file paths, receiver settings, CPI resources, inbound
 * iflow migration data and the options. Its getters create nothing, so any list may be null.
 */
package com.garravan.irt.devops.pitocpimigration.dto;

import com.garravan.irt.devops.pitocpimigration.migrationprocess.api.IFlowMigrationData;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.api.MigrationCheckRequest;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.api.ReceiverSettings;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@AllArgsConstructor
@NoArgsConstructor
public class MigrationSettings {

    private List<MigrationCheckRequest.XsltKeyWithFilePath> xsltKeyWithFilePaths;
    private List<ReceiverSettings> receiverSettingsList;
    private List<CpiResource> cpiResources;
    private List<IFlowMigrationData> inboundIflowMigrationDataList;
    private MigrationOptions migrationOptions;
}
