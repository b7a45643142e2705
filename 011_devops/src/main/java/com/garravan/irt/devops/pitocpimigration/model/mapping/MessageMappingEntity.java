/*
 * A mapping program identified by a message mapping design object ID. It always reports the type
 * MESSAGE_MAPPING and takes its short name from that ID, so getShortName needs a non-null ID.
 */
package com.garravan.irt.devops.pitocpimigration.model.mapping;

import com.garravan.integration.directory.dto.DesignObjectID;
import com.garravan.irt.devops.pitocpimigration.model.operation.MappingProgram;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

@Data
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
public class MessageMappingEntity extends MappingProgram {

    private DesignObjectID messageMappingId;
    /**
     * Left out of equals and hashCode, so entities differing only in kpos compare equal.
     */
    @EqualsAndHashCode.Exclude
    private int kpos;

    public MessageMappingEntity(DesignObjectID messageMappingId, Type type) {
        super(type);
        this.messageMappingId = messageMappingId;
    }

    public MessageMappingEntity(DesignObjectID messageMappingId, Type type, int kpos) {
        super(type);
        this.messageMappingId = messageMappingId;
        this.kpos = kpos;
    }

    @Override
    public String getMappingProgramType() {
        return "MESSAGE_MAPPING";
    }

    @Override
    public String getShortName() {
        return messageMappingId.getName();
    }
}
