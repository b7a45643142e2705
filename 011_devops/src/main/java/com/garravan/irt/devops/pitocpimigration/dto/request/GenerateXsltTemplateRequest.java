/*
 * Mutable request holder for two string ids; Lombok generates accessors and toString.
 */
package com.garravan.irt.devops.pitocpimigration.dto.request;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class GenerateXsltTemplateRequest {

    private String iflowTrackedObjectId;
    private String modelStepId;
}
