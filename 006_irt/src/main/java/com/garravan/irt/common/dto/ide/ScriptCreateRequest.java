/*
 * Request body for creating a script inside a tracked iflow object.
 */
package com.garravan.irt.common.dto.ide;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class ScriptCreateRequest {

    private String iflowTrackedObjectId;
    private String scriptName;
    private String content;
}
