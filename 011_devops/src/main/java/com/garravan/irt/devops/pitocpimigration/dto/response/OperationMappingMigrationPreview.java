/*
 * Preview for an operation-mapping migration, with the log, the archive name, target resources and
 * one BPMN XML document.
 */
package com.garravan.irt.devops.pitocpimigration.dto.response;

import com.garravan.irt.devops.pitocpimigration.dto.CpiResource;
import com.garravan.irt.devops.pitocpimigration.logging.MigrationLogData;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;

/**
 * All four values are fixed at construction, because the class has getters but no setters.
 */
@AllArgsConstructor
@Getter
@ToString
public class OperationMappingMigrationPreview {
    private MigrationLogData migrationLogData;
    private String inputDataArchiveName;
    private List<CpiResource> cpiResources;
    private String bpmnXml;
}
