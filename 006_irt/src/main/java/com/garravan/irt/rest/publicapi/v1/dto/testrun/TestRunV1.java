/*
 * Mutable data holder for one test run as the public API returns it. It holds the test case and
 * test object it ran against, an optional parent testing template run, its status and report
 * details, and per-message outcome counters. Lombok supplies the getters, setters and toString.
 */
package com.garravan.irt.rest.publicapi.v1.dto.testrun;

import com.garravan.irt.common.model.enumeration.ResultStatus;
import com.garravan.irt.common.model.enumeration.TestCaseType;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class TestRunV1 {

    @Schema(requiredMode = Schema.RequiredMode.REQUIRED)
    private String id;

    @Schema(requiredMode = Schema.RequiredMode.REQUIRED)
    private String testCaseId;
    @Schema(requiredMode = Schema.RequiredMode.REQUIRED)
    private String testObjectId;

    /**
     * Not marked required, so this may be null when the run has no parent testing template run.
     */
    private String testingTemplateRunId;

    @Schema(requiredMode = Schema.RequiredMode.REQUIRED)
    private Date runDate;
    @Schema(requiredMode = Schema.RequiredMode.REQUIRED)
    private String runBy;
    /**
     * Boxed Integer, so duration can be null, unlike the int message counters below, which default
     * to 0.
     */
    private Integer duration;
    @Schema(requiredMode = Schema.RequiredMode.REQUIRED)
    private ResultStatus status;
    private String excelReportId;

    @Schema(requiredMode = Schema.RequiredMode.REQUIRED)
    private Date lastReportBuildDate;

    @Schema(requiredMode = Schema.RequiredMode.REQUIRED)
    private TestCaseType testCaseType;

    private String message;

    private String partner;

    private int totalTestedMessagesCount;
    private int successfulMessagesCount;
    private int failedMessagesCount;
    private int notReceivedMessagesCount;
    private int unexpectedMessagesCount;
    private int notComparedMessagesCount;
}
