/*
 * Response body that carries a single download token for a test run report. Lombok generates the
 * accessors, the toString and the one-argument constructor used to build it.
 */
package com.garravan.irt.rest.publicapi.v1.dto.testrun;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@AllArgsConstructor
public class GenerateTokenToDownloadTestRunReportResponseV1 {

    @Schema(
        requiredMode = Schema.RequiredMode.REQUIRED,
        description = "This token should be used in /api/v1/test-run/report/{token}/download and it will be valid for only one request"
    )
    private String token;
}
