/*
 * Describes a script test case to save: its id, name, tracked object group id, function hash,
 * argument list and expected run result, with Lombok accessors and toString.
 */
package com.garravan.irt.common.dto.request;

import com.garravan.irt.common.model.groovyide.Argument;
import com.garravan.irt.common.model.groovyide.ScriptTestCaseRunResult;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class SaveScriptTestCaseRequest {
    private String id;
    private String name;
    private String trackedObjectGroupId;
    private String functionHash;
    private List<Argument> arguments;
    private ScriptTestCaseRunResult expectedResult;
}
