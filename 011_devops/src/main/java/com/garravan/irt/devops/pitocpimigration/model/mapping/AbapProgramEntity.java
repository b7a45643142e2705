/*
 * ABAP mapping program: it reports ABAP_MAPPING as its type and its program name as the short
 * name, and its Lombok equality includes the inherited MappingProgram fields.
 */
package com.garravan.irt.devops.pitocpimigration.model.mapping;

import com.garravan.irt.devops.pitocpimigration.model.operation.MappingProgram;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * ABAP mapping program; it has no CPI counterpart and is reported for manual work.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
public class AbapProgramEntity extends MappingProgram {

    private String programName;

    public AbapProgramEntity(String programName, Type type) {
        super(type);
        this.programName = programName;
    }

    @Override
    public String getMappingProgramType() {
        return ABAP_MAPPING;
    }

    @Override
    public String getShortName() {
        return programName;
    }
}
