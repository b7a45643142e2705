/*
 * Summary of one testing template returned by the v1 public API. Id, title, creation data and the
 * scheduling, email and default-test-system flags are marked required in the schema. Run counts,
 * message, test case and recording counts and the last run status are optional.
 */
package com.garravan.irt.rest.publicapi.v1.dto.testingtemplate;

import com.garravan.irt.common.model.enumeration.ResultStatus;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import static io.swagger.v3.oas.annotations.media.Schema.RequiredMode.REQUIRED;

@Getter
@Setter
@ToString
public class TestingTemplateV1 {

    @Schema(requiredMode = REQUIRED)
    private String id;

    @Schema(requiredMode = REQUIRED)
    private String title;

    @Schema(requiredMode = REQUIRED)
    private Date creationDate;

    @Schema(requiredMode = REQUIRED)
    private String createdBy;

    @Schema(requiredMode = REQUIRED)
    private boolean scheduled;

    @Schema(requiredMode = REQUIRED)
    private boolean emailNotification;

    @Schema(requiredMode = REQUIRED)
    private boolean useDefaultTestSystems;

    /**
     * The counters are primitive ints, so an unset count reads as 0, while an unset lastRunStatus
     * reads as null.
     */
    private int totalRuns;

    private int totalSuccessfulRuns;

    private int countOfInboundMessages;

    private ResultStatus lastRunStatus;

    private int countOfTestCases;

    private int countOfRecordings;
}
