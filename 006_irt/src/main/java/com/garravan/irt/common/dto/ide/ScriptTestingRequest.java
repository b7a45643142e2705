/*
 * Request to run a script test: the script text and function to call, its arguments, and the
 * message body, properties and headers passed in. Fields not sent by the client keep their
 * initializers or are filled by the lazy getters, so consumers see non-null maps and list.
 */
package com.garravan.irt.common.dto.ide;

import com.garravan.irt.common.model.groovyide.Argument;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class ScriptTestingRequest {

    /**
     * Defaults apply when the client omits these: GROOVY type, empty arguments, GARRAVAN_TOOL XSLT
     * mode.
     */
    private ScriptType scriptType = ScriptType.GROOVY;
    /**
     * Starts as an empty list, but a setter call with null replaces it, since only the two map
     * getters fall back to a new instance.
     */
    private List<Argument> arguments = new ArrayList<>();
    private String script;
    private String functionName;
    private String body;
    private Map<String, String> properties;
    private Map<String, String> headers;
    private String agentId;
    private String scriptName;
    private String trackedObjectGroupId;
    private XsltProcessingMode xsltProcessingMode = XsltProcessingMode.GARRAVAN_TOOL;

    /**
     * Unlike ScriptTestingData, HashMap is used here, so iteration order of properties and headers
     * is not guaranteed.
     */
    public Map<String, String> getProperties() {
        if (properties == null) {
            properties = new HashMap<>();
        }
        return properties;
    }

    public Map<String, String> getHeaders() {
        if (headers == null) {
            headers = new HashMap<>();
        }
        return headers;
    }
}
