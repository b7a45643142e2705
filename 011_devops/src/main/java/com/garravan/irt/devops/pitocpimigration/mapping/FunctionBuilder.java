/*
 * Turns the child elements of a function model into a FunctionData holding a generated function
 * signature and a rewritten body. process reads the elements in order and takes the signature's
 * cacheType attribute as the execution type. It passes that type to processFunctionArguments,
 * which builds the argument text, the parameter list and the names to index. process then picks
 * void or String from the execution type and whether there are arguments, rewrites the body and
 * assembles the result. The builder keeps no state between calls.
 */
package com.garravan.irt.devops.pitocpimigration.mapping;

import java.util.ArrayList;
import java.util.List;

import lombok.NoArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.jdom2.Attribute;
import org.jdom2.Element;

@NoArgsConstructor
@Slf4j
public class FunctionBuilder {

    /**
     * Codes compared against an argument's tp attribute; of these, only TYPE_PARAMETER is checked
     * here, to choose which arguments of context functions get indexed.
     */
    public static final String TYPE_ARGUMENT = "0";
    public static final String TYPE_RESULT = "1";
    public static final String TYPE_PARAMETER = "2";

    /**
     * Execution types, matched against the signature element's cacheType attribute.
     */
    private static final String SINGLE_VALUES_EXECUTION_TYPE = "0";
    private static final String ALL_VALUES_OF_CONTEXT_EXECUTION_TYPE = "1";
    public static final String ALL_VALUES_OF_QUEUE_EXECUTION_TYPE = "2";

    /**
     * Java type names as read from jtp and as written out: ResultList becomes Output, and Channel
     * becomes String.
     */
    private static final String PI_CONTEXT_MODIFIER_CLASS = "ResultList";
    private static final String PI_CHANNEL_CLASS = "Channel";
    private static final String CPI_CONTEXT_MODIFIER_CLASS = "Output";

    private static final String DEF_VOID = "def void ";
    private static final String DEF_STRING = "def String ";

    /**
     * Returns a FunctionData even for an empty list: every string stays empty and the empty type
     * matches no execution type, so the signature is "def void (MappingContext context)". Later
     * elements with a repeated name overwrite earlier ones, and unknown names are skipped.
     */
    public FunctionData process(List<Element> functionModelChildren) {
        String functionKey = "";
        String functionName = "";
        String functionBody = "";

        String functionReturnType = "";
        String functionDescription = "";

        List<FunctionData.FunctionParameter> functionParameters = new ArrayList<>();
        List<String> valueOfAContextParameterNames = new ArrayList<>();
        StringBuilder args = new StringBuilder();

        for (Element e : functionModelChildren) {
            String elementName = e.getName();
            log.trace("current element name is: {}", elementName);
            switch (elementName) {
                case "key":
                    functionKey = e.getText();
                    break;
                case "name":
                    functionName = e.getText();
                    break;
                case "signature":
                    // The execution type is read before the arguments because
                    // processFunctionArguments uses it to decide array types and which names to
                    // index.
                    functionReturnType = determineFunctionReturnType(e);
                    args.append(
                        processFunctionArguments(functionParameters, valueOfAContextParameterNames, e.getChildren(),
                            functionReturnType));
                    break;
                case "implementation":
                    functionBody = processFunctionBody(e);
                    break;
                case "uiTitle":
                    functionDescription = StringUtils.trim(e.getText());
                    break;
            }
        }

        // Queue-type functions are still built but get a warning, placed on its own line after any
        // uiTitle text.
        if (ALL_VALUES_OF_QUEUE_EXECUTION_TYPE.equals(functionReturnType)) {
            String warningMessage = String.format("Function %s has 'All Values of Queue' execution type and may not work correctly", functionName);
            functionDescription = StringUtils.isNotEmpty(functionDescription) ?
                String.format("%s\n%s", functionDescription, warningMessage) :
                warningMessage;
        }

        String returnType;
        // Single-value functions with no arguments become void and get an Output result parameter;
        // with arguments they return String. Context, queue and any unmatched type are void.
        if (functionReturnType.equals(SINGLE_VALUES_EXECUTION_TYPE)) {
            if (StringUtils.isEmpty(args)) {
                returnType = DEF_VOID;
                args.append("Output result, ");
                // Each return becomes a call on the result parameter, e.g. "return x;" becomes
                // "result.addValue(x);"; the lookahead leaves the semicolon in place.
                functionBody = functionBody.replaceAll("return\\s*(.*)(?=;)", "result.addValue($1)");
            } else {
                returnType = DEF_STRING;
            }
        } else {
            returnType = DEF_VOID;
        }
        // Every argument ends in ", ", so context is appended directly; e.g. name concat, args
        // "String a, String b, " and type "0" give "def String concat(String a, String b,
        // MappingContext context)".
        String fullFunctionSignature = returnType + functionName + "(" + args + "MappingContext context)";
        // Whole-word uses of each recorded parameter are read as its first element: p becomes
        // p[0], while pp is left alone.
        for ( var valueOfAContextParameterName : valueOfAContextParameterNames) {
            functionBody = functionBody.replaceAll(String.format("\\b%s\\b", valueOfAContextParameterName), String.format("%s[0]", valueOfAContextParameterName));
        }
        return new FunctionData(functionKey, functionName, functionReturnType,
            fullFunctionSignature, functionBody, functionDescription, functionParameters, valueOfAContextParameterNames);
    }

    /**
     * Throws when cacheType is absent, so every signature element must carry one.
     */
    private String determineFunctionReturnType(Element e) {
        Attribute cacheType = e.getAttribute("cacheType");
        if (null == cacheType) {
            throw new RuntimeException("Invalid used defined input. Cache type attribute should be present");
        }
        return cacheType.getValue();
    }

    /**
     * Requires a javaText child and returns its text value, which process may then rewrite.
     */
    private String processFunctionBody(Element implementationEl) {
        if (implementationEl.getChild("javaText") == null) {
            throw new RuntimeException("Function body is missing ");
        }
        return implementationEl.getChild("javaText").getValue();
    }

    /**
     * Fills the two lists passed in and returns the argument text, with each entry written as
     * type, a space, the name and ", ".
     */
    private String processFunctionArguments(List<FunctionData.FunctionParameter> functionParameters,
        List<String> valueOfAContextParameterNames,
        List<Element> argumentList, String functionReturnType) {
        StringBuilder acc = new StringBuilder();
        for (Element arg : argumentList) {
            // Each argument element needs nm, jtp and tp attributes; getAttribute returns null for
            // a missing one, so getValue would throw.
            String argumentName = arg.getAttribute("nm").getValue();
            String javaType = arg.getAttribute("jtp").getValue();
            String type = arg.getAttribute("tp").getValue();

            // Channel is turned into String first and is then treated like any other type, so it
            // may still become String[].
            if (PI_CHANNEL_CLASS.equals(javaType)) {
                javaType = "String";
            }
            // ResultList maps to Output and never gets an array suffix, whatever the execution
            // type.
            if (PI_CONTEXT_MODIFIER_CLASS.equals(javaType)) {
                javaType = CPI_CONTEXT_MODIFIER_CLASS;
            } else {
                // Under context or queue execution every other argument becomes an array, e.g.
                // String becomes String[].
                if (ALL_VALUES_OF_CONTEXT_EXECUTION_TYPE.equals(functionReturnType)
                    || ALL_VALUES_OF_QUEUE_EXECUTION_TYPE.equals(functionReturnType)) {
                    javaType = javaType + "[]";
                    // Only parameter-type arguments of context functions are recorded, so only
                    // their uses in the body are later rewritten to index zero.
                    if (ALL_VALUES_OF_CONTEXT_EXECUTION_TYPE.equals(functionReturnType) &&
                        TYPE_PARAMETER.equals(type)) {
                        valueOfAContextParameterNames.add(argumentName);
                    }
                }
            }

            acc.append(javaType).append(" ").append(argumentName).append(", ");
            // The stored parameter carries the converted Java type, not the jtp value as read.
            functionParameters.add(new FunctionData.FunctionParameter(argumentName, javaType, type));
        }
        return acc.toString();
    }
}
