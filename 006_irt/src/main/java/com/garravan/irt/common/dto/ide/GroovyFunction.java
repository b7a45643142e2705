/*
 * Mutable description of one Groovy function: its name, kind, arguments, return type, signature
 * text and attached test cases. The two list getters create their list on first access, so callers
 * can add to them without null checks. The hash is derived from the signature alone.
 */
package com.garravan.irt.common.dto.ide;

import com.garravan.irt.common.model.groovyide.Argument;
import com.garravan.irt.common.model.groovyide.ScriptTestCase;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.lang3.StringUtils;

@Getter
@Setter
@ToString
public class GroovyFunction {

    private String functionName;
    private FunctionType functionType;
    private List<Argument> arguments;
    private String returnType;
    private String signature;
    private List<ScriptTestCase> testCases;

    /**
     * Creates and stores an empty list on first call, so later additions through the returned list
     * are kept on this object.
     */
    public List<Argument> getArguments() {
        if (arguments == null) {
            arguments = new ArrayList<>();
        }
        return arguments;
    }

    public List<ScriptTestCase> getTestCases() {
        if (testCases == null) {
            testCases = new ArrayList<>();
        }
        return testCases;
    }

    /**
     * Removes all whitespace from the signature, so "def run( String a )" gives "defrun(Stringa)";
     * a null signature gives null.
     */
    public String getHash() {
        return StringUtils.deleteWhitespace(signature);
    }

    public enum FunctionType {
        GROOVY_SCRIPT_STEP,
        USE_IN_MESSAGE_MAPPING
    }
}
