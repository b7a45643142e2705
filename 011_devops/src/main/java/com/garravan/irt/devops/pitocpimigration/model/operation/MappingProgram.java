/*
 * Abstract base for mapping programs attached to an operation mapping, read and written by Jackson
 * as one of three subtypes chosen by the mappingProgramType property. Each subclass supplies its
 * own type name and short name, and every instance also records which leg of the exchange it
 * serves.
 */
package com.garravan.irt.devops.pitocpimigration.model.operation;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.garravan.irt.devops.pitocpimigration.model.mapping.AbapProgramEntity;
import com.garravan.irt.devops.pitocpimigration.model.mapping.ArchiveProgramEntity;
import com.garravan.irt.devops.pitocpimigration.model.mapping.MessageMappingEntity;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "mappingProgramType")
@JsonSubTypes({
    @JsonSubTypes.Type(value = MessageMappingEntity.class, name = MappingProgram.MESSAGE_MAPPING),
    @JsonSubTypes.Type(value = ArchiveProgramEntity.class, name = MappingProgram.ARCHIVE_PROGRAM),
    @JsonSubTypes.Type(value = AbapProgramEntity.class, name = MappingProgram.ABAP_MAPPING)
})
@Getter
@Setter
@ToString
@NoArgsConstructor
@AllArgsConstructor
public abstract class MappingProgram {

    // These are compile-time constants so the annotation above can use them as subtype names; for
    // example, a JSON value of ARCHIVE_PROGRAM deserializes as ArchiveProgramEntity.
    public static final String MESSAGE_MAPPING = "MESSAGE_MAPPING";
    public static final String ARCHIVE_PROGRAM = "ARCHIVE_PROGRAM";
    public static final String ABAP_MAPPING = "ABAP_MAPPING";

    protected Type type = Type.REQUEST;

    public enum Type {
        REQUEST, RESPONSE, FAULT
    }

    @JsonIgnore
    public abstract String getMappingProgramType();

    @JsonIgnore
    public abstract String getShortName();
}
