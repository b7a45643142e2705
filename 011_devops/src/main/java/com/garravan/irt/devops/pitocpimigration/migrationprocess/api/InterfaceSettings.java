/*
 * Holds one interface's settings and the iflow data it maps to. Equality and hashing use only
 * name, condition and mapping, so two instances that differ only in piFormOfCondition, excluded or
 * iflowMigrationData are equal, for example in a set.
 */
package com.garravan.irt.devops.pitocpimigration.migrationprocess.api;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.garravan.irt.devops.pitocpimigration.utils.MigrationUtils;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@Builder
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode(of = {"name", "condition", "mapping"})
@JsonPropertyOrder({"name", "condition", "piFormOfCondition",  "mapping", "excluded", "iflowMigrationData", "shortName", "shortMappingName"})
public class InterfaceSettings implements Serializable {

    private String name;
    private String condition;
    private String piFormOfCondition;
    private String mapping;
    private boolean excluded;
    private IFlowMigrationData iflowMigrationData;

    public String getShortName() {
        return MigrationUtils.getFirstPartOfString(name);
    }

    public String getShortMappingName() {
        return MigrationUtils.getFirstPartOfString(mapping);
    }

    // Joins name and mapping with a pipe, so name A and mapping M give A|M, and a null part prints
    // as null. @JsonIgnore keeps this value out of JSON output.
    @JsonIgnore
    public String getNameAndMappingKey() {
        return String.format("%s|%s", name, mapping);
    }
}
