/*
 * Lombok bean pairing a module name with a CPI script resource.
 */
package com.garravan.irt.devops.pitocpimigration.dto;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@ToString
public class ModuleReplacement {

    private String moduleName;
    private CpiScriptResource cpiScript;

    /**
     * Immutable, and equals and hashCode compare both fields, so two keys with the same module
     * name and agent system id match as map or set keys.
     */
    @EqualsAndHashCode
    @AllArgsConstructor
    @Getter
    public static class Key {
        private final String moduleName;
        private final String cpiAgentSystemId;
    }
}
