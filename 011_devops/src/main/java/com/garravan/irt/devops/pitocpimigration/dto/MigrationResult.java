/*
 * Collects the outcome of a migration run and turns it into a MigrationPreview. It holds per-iflow
 * results, channel mappings, templates and log data, plus optional extras set afterwards through
 * setters. toMigrationPreview walks the per-iflow results and wraps each one's BPMN XML, migration
 * data and archive name into a preview entry. It sorts the entries into outbound or inbound lists
 * by profile type, and passes all other fields through unchanged. The results list, channel
 * mappings and log data have no setters, so those references are fixed at construction.
 */
package com.garravan.irt.devops.pitocpimigration.dto;

import com.garravan.irt.common.model.MigrationTemplate;
import com.garravan.irt.devops.pitocpimigration.bpmn.dto.GraphToBpmnConversionResult;
import com.garravan.irt.devops.pitocpimigration.domain.MigrationTemplatesDirectoryExistenceValidationResult;
import com.garravan.irt.devops.pitocpimigration.dto.response.MigrationPreview;
import com.garravan.irt.devops.pitocpimigration.logging.MigrationLogData;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.api.IFlowMigrationData;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.api.ReceiverSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@AllArgsConstructor
@ToString
public class MigrationResult {

    private List<IFlowMigrationResult> iflowMigrationResults;
    private Set<ChannelMapping> channelsMapping;

    @Setter
    private List<MigrationTemplate> migrationTemplates;

    private MigrationLogData migrationLogData;

    @Setter
    private String inputDataArchiveName;

    @Setter
    private MigrationTemplatesDirectoryExistenceValidationResult migrationTemplatesDirectoryExistenceValidationResult;

    @Setter
    private List<ReceiverSettings> receiverSettingsList;

    @Setter
    private List<CpiResource> cpiResources;

    @Setter
    private MigrationOptions migrationOptions;

    @Setter
    private boolean hasChannelsWithCsvConversion;

    /**
     * Leaves the archive name, validation result, receiver settings, resources and options null
     * and the CSV flag false until their setters run; toMigrationPreview passes those values on as
     * they are.
     */
    public MigrationResult(List<IFlowMigrationResult> iflowMigrationResults, Set<ChannelMapping> channelsMapping, List<MigrationTemplate> migrationTemplates, MigrationLogData migrationLogData) {
        this.iflowMigrationResults = iflowMigrationResults;
        this.channelsMapping = channelsMapping;
        this.migrationTemplates = migrationTemplates;
        this.migrationLogData = migrationLogData;
    }

    /**
     * Starts with an empty mutable result list so toMigrationPreview works before any iflow is
     * added; channel mappings and templates stay null.
     */
    public MigrationResult(MigrationLogData migrationLogData, String inputDataArchiveName) {
        this.migrationLogData = migrationLogData;
        this.inputDataArchiveName = inputDataArchiveName;
        this.iflowMigrationResults = new ArrayList<>();
    }

    public MigrationPreview toMigrationPreview() {
        List<MigrationPreview.IFlowPreviewData> inboundIflowPreviewDataList = new ArrayList<>();
        List<MigrationPreview.IFlowPreviewData> outboundIflowPreviewDataList = new ArrayList<>();

        // Throws NullPointerException if the list is null, which a null argument to the
        // four-argument or all-args constructor would leave in place.
        for (IFlowMigrationResult iflowMigrationResult : iflowMigrationResults) {
            // Needs both the conversion result and the migration data to be non-null. An
            // IFlowMigrationResult built from only an archive name or only migration data throws
            // NullPointerException here.
            MigrationPreview.IFlowPreviewData iFlowPreviewData = new MigrationPreview.IFlowPreviewData(
                    iflowMigrationResult.getGraphToBpmnConversionResult().getBpmnXmlCpiIflow(),
                    iflowMigrationResult.getIflowMigrationData(),
                    iflowMigrationResult.getInputDataArchiveName()
            );
            // Only PIPELINE_OUTBOUND goes to the outbound list; every other profile type,
            // including LOCAL_PROCESSES and null, counts as inbound. Calling equals on the
            // constant keeps a null profile type from throwing.
            if (ProfileType.PIPELINE_OUTBOUND.equals(iflowMigrationResult.getIflowMigrationData().getMigrationOptions().getProfileType())) {
                outboundIflowPreviewDataList.add(iFlowPreviewData);
            } else {
                inboundIflowPreviewDataList.add(iFlowPreviewData);
            }
        }

        return new MigrationPreview(
                inboundIflowPreviewDataList,
                outboundIflowPreviewDataList,
                channelsMapping,
                migrationTemplates,
                migrationLogData,
                inputDataArchiveName,
                migrationTemplatesDirectoryExistenceValidationResult,
                receiverSettingsList,
                cpiResources,
                migrationOptions,
                hasChannelsWithCsvConversion
        );
    }

    /**
     * Holds one iflow's migration data, its graph-to-BPMN conversion result, the bundled model as
     * raw bytes, its channel mappings and an archive name. Each partial constructor sets only its
     * own arguments and leaves the other fields null.
     */
    @Getter
    @Setter
    @AllArgsConstructor
    public static class IFlowMigrationResult {
        private IFlowMigrationData iflowMigrationData;
        private GraphToBpmnConversionResult graphToBpmnConversionResult;
        private byte[] bundledModel;
        private Set<ChannelMapping> channelMappings;
        private String inputDataArchiveName;

        public IFlowMigrationResult(IFlowMigrationData iflowMigrationData, GraphToBpmnConversionResult graphToBpmnConversionResult, byte[] bundledModel, Set<ChannelMapping> channelMappings) {
            this.iflowMigrationData = iflowMigrationData;
            this.graphToBpmnConversionResult = graphToBpmnConversionResult;
            this.bundledModel = bundledModel;
            this.channelMappings = channelMappings;
        }

        public IFlowMigrationResult(String inputDataArchiveName) {
            this.inputDataArchiveName = inputDataArchiveName;
        }

        public IFlowMigrationResult(IFlowMigrationData iflowMigrationData) {
            this.iflowMigrationData = iflowMigrationData;
        }

        /**
         * Prints only the migration data, which keeps the byte array, conversion result and
         * mappings out of the string.
         */
        @Override
        public String toString() {
            return "MigrationResult.IFlowMigrationResult(iflowMigrationData="
                    + this.getIflowMigrationData()
                    + ")";
        }
    }
}
