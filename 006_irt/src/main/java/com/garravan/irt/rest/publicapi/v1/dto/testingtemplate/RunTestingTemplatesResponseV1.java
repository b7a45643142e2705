/*
 * Response body of the v1 run endpoint, holding a required list of testing template run ids set
 * through the all-arguments constructor.
 */
package com.garravan.irt.rest.publicapi.v1.dto.testingtemplate;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import static io.swagger.v3.oas.annotations.media.Schema.RequiredMode.REQUIRED;

@AllArgsConstructor
@Getter
@Setter
@ToString
public class RunTestingTemplatesResponseV1 {

    @Schema(requiredMode = REQUIRED)
    private List<String> testingTemplateRunIds;
}
