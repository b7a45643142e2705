/*
 * Request body for replacing the name or content of a tracked script.
 */
package com.garravan.irt.common.dto.ide;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class ScriptUpdateRequest {

    private String trackedObjectId;
    private String scriptName;
    private String content;
}
