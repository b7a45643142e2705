/*
 * Carries the result of preparing a migration before anything is deployed. It holds the generated
 * inbound and outbound iflow previews, the channel mappings and templates used, receiver settings,
 * target resources, options and the migration log. There are no setters, so every value comes from
 * one of the two constructors.
 */
package com.garravan.irt.devops.pitocpimigration.dto.response;

import com.garravan.irt.common.model.MigrationTemplate;
import com.garravan.irt.devops.pitocpimigration.domain.MigrationTemplatesDirectoryExistenceValidationResult;
import com.garravan.irt.devops.pitocpimigration.dto.ChannelMapping;
import com.garravan.irt.devops.pitocpimigration.dto.CpiResource;
import com.garravan.irt.devops.pitocpimigration.dto.MigrationOptions;
import com.garravan.irt.devops.pitocpimigration.logging.MigrationLogData;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.api.IFlowMigrationData;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.api.ReceiverSettings;

import java.util.List;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;

/**
 * Lombok's all-args constructor takes all eleven fields in the order they are declared, so
 * reordering the fields changes the meaning of existing calls.
 */
@Getter
@ToString
@AllArgsConstructor
public class MigrationPreview {
    private List<IFlowPreviewData> inboundIflowPreviewDataList;
    private List<IFlowPreviewData> outboundIflowPreviewDataList;
    private Set<ChannelMapping> channelsMapping;
    private List<MigrationTemplate> migrationTemplates;
    private MigrationLogData migrationLogData;
    private String inputDataArchiveName;
    private MigrationTemplatesDirectoryExistenceValidationResult migrationTemplatesDirectoryExistenceValidationResult;
    private List<ReceiverSettings> receiverSettingsList;
    private List<CpiResource> cpiResources;
    private MigrationOptions migrationOptions;
    /**
     * Lombok names this getter isHasChannelsWithCsvConversion, because the field is a primitive
     * boolean.
     */
    private boolean hasChannelsWithCsvConversion;

    /**
     * Short form that fills in only the log, archive name and resources. Every list and object
     * field left out stays null, and the CSV flag stays false, so readers must check for null
     * before using them.
     */
    public MigrationPreview(MigrationLogData migrationLogData, String inputDataArchiveName, List<CpiResource> cpiResources) {
        this.migrationLogData = migrationLogData;
        this.inputDataArchiveName = inputDataArchiveName;
        this.cpiResources = cpiResources;
    }

    /**
     * One generated iflow: its BPMN XML, the migration data it was built from, and the archive it
     * belongs to.
     */
    @Getter
    @ToString
    @AllArgsConstructor
    public static class IFlowPreviewData {
        private String bpmnXml;
        private IFlowMigrationData iflowMigrationData;
        private String inputDataArchiveName;

    }
}
