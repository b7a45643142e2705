/*
 * Holds one function's key, name, return type, signature and body, plus an optional description, a
 * parameter list and a list of parameter names. Lombok generates the accessors, toString, equality
 * and an all-fields constructor.
 */
package com.garravan.irt.devops.pitocpimigration.mapping;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@EqualsAndHashCode
@AllArgsConstructor
public class FunctionData {

    private String functionKey;
    private String functionName;
    private String functionReturnType;
    private String functionSignature;
    private String functionBody;
    private String functionDescription;
    private List<FunctionParameter> functionParameters;
    private List<String> valueOfAContextParameterNames;

    /**
     * Leaves functionDescription and functionParameters null but starts
     * valueOfAContextParameterNames as an empty mutable list, so callers can add names without a
     * null check.
     */
    public FunctionData(String functionKey, String functionName, String functionReturnType, String functionSignature, String functionBody) {
        this.functionKey = functionKey;
        this.functionName = functionName;
        this.functionReturnType = functionReturnType;
        this.functionSignature = functionSignature;
        this.functionBody = functionBody;
        this.valueOfAContextParameterNames = new ArrayList<>();
    }
    
    /**
     * There is no generated equals, so two FunctionData objects compare equal on parameters only
     * when their lists hold the same FunctionParameter instances.
     */
    @NoArgsConstructor
    @AllArgsConstructor
    @Getter
    @Setter
    @ToString
    public static class FunctionParameter {

        private String argumentName;
        private String javaType;
        private String type;
    }
}
