/*
 * Holds one receiver's migration settings, built through the Lombok builder or bound from JSON.
 * Equality and hash codes use name alone, so two instances with the same name are equal even when
 * their conditions or interfaces differ.
 */
package com.garravan.irt.devops.pitocpimigration.migrationprocess.api;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.garravan.irt.devops.pitocpimigration.utils.MigrationUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.apache.commons.lang3.StringUtils;

@Getter
@Setter
@EqualsAndHashCode
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class ReceiverSettings implements Serializable {

    private String name;

    @EqualsAndHashCode.Exclude
    private boolean excluded;

    @EqualsAndHashCode.Exclude
    private String serviceName;

    @Builder.Default
    @EqualsAndHashCode.Exclude
    private Set<String> conditions = new LinkedHashSet<>();

    @Builder.Default
    @EqualsAndHashCode.Exclude
    private List<InterfaceSettings> interfaceSettingsList = new ArrayList<>();

    /**
     * Derived from name on the first call and then cached, so a later change to name is not
     * reflected here.
     */
    public String getServiceName() {
        if (serviceName == null) {
            this.serviceName = getNameWithoutPipe();
        }
        return serviceName;
    }

    /**
     * Drops one leading pipe: "|Receiver" gives "Receiver" and "||R" gives "|R"; name must not be
     * null.
     */
    public String getShortName() {
        return name.startsWith("|") ? name.substring(1) : name;
    }

    @JsonIgnore
    public String getNameWithoutPipe() {
        return MigrationUtils.normalizeName(name);
    }

    /**
     * Exposed in JSON as "condition"; the LinkedHashSet keeps insertion order, so conditions "a"
     * then "b" give "a, b".
     */
    @JsonProperty("condition")
    public String getConditionAsString() {
        return StringUtils.join(conditions, ", ");
    }
}
