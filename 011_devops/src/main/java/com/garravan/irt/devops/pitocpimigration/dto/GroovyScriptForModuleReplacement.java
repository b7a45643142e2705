/*
 * Describes a script call by collection, script and function name, tied to a module name, with a
 * position relative to the default modules and named string parameters.
 */
package com.garravan.irt.devops.pitocpimigration.dto;

import java.util.LinkedHashMap;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class GroovyScriptForModuleReplacement {

    private String scriptCollectionName;
    private String scriptName;
    private String scriptFunctionName;
    private String moduleName;
    private Position position;

    private Map<String, String> parameters;

    /**
     * Creates an insertion-ordered map on first read and stores it, so callers can put parameters
     * without a null check and read them back in the order added.
     */
    public Map<String, String> getParameters() {
        if (parameters == null) {
            parameters = new LinkedHashMap<>();
        }
        return parameters;
    }

    public static enum Position {
        BEFORE_DEFAULT_MODULES,
        AFTER_DEFAULT_MODULES
    }

}
