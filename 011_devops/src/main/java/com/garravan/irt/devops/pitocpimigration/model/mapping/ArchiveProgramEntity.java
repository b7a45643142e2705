/*
 * Mapping program stored in an imported archive, identified by archive object id and program name.
 * It reports ARCHIVE_PROGRAM as its type and only the program name as the short name, and its
 * equality also covers inherited fields.
 */
package com.garravan.irt.devops.pitocpimigration.model.mapping;

import com.garravan.irt.devops.pitocpimigration.model.operation.MappingProgram;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * Java mapping program of an imported archive.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
public class ArchiveProgramEntity extends MappingProgram {

    private String archiveObjectId;
    private String programName;

    public ArchiveProgramEntity(String archiveObjectId, String programName, Type type) {
        super(type);
        this.archiveObjectId = archiveObjectId;
        this.programName = programName;
    }

    @Override
    public String getMappingProgramType() {
        return ARCHIVE_PROGRAM;
    }

    @Override
    public String getShortName() {
        return programName;
    }
}
