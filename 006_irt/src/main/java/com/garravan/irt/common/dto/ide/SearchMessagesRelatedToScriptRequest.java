/*
 * Request to find messages linked to a script, test case and method, defaulting to Groovy.
 */
package com.garravan.irt.common.dto.ide;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class SearchMessagesRelatedToScriptRequest {

    private ScriptType scriptType = ScriptType.GROOVY;
    private String iflowTrackedObjectId;
    private String testCaseId;
    private String scriptName;
    private String methodName;
}
