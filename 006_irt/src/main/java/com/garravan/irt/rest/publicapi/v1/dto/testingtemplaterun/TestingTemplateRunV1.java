/*
 * Mutable data holder for one testing template run as the public API returns it. It holds
 * per-outcome test case counters, an optional result status and report id, email delivery flags
 * and report timing. Lombok supplies the getters, setters and toString.
 */
package com.garravan.irt.rest.publicapi.v1.dto.testingtemplaterun;

import com.garravan.irt.common.model.enumeration.ResultStatus;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class TestingTemplateRunV1 {

    @Schema(requiredMode = Schema.RequiredMode.REQUIRED)
    private String id;
    @Schema(requiredMode = Schema.RequiredMode.REQUIRED)
    private String testingTemplateId;
    @Schema(requiredMode = Schema.RequiredMode.REQUIRED)
    private Date runDate;
    @Schema(requiredMode = Schema.RequiredMode.REQUIRED)
    private String runBy;
    @Schema(requiredMode = Schema.RequiredMode.REQUIRED)
    private int testCaseCount;
    @Schema(requiredMode = Schema.RequiredMode.REQUIRED)
    private int successfulCount;
    @Schema(requiredMode = Schema.RequiredMode.REQUIRED)
    private int failedCount;
    @Schema(requiredMode = Schema.RequiredMode.REQUIRED)
    private int notComparedCount;
    @Schema(requiredMode = Schema.RequiredMode.REQUIRED)
    private int unfinishedCount;
    /**
     * Result status and report id are not marked required and may be null, whereas the counters
     * above are primitives that read 0 when unset.
     */
    private ResultStatus resultStatus;
    private String excelReportId;

    @Schema(requiredMode = Schema.RequiredMode.REQUIRED)
    private boolean shouldBeSentByEmail;
    @Schema(requiredMode = Schema.RequiredMode.REQUIRED)
    private boolean sentByEmail;

    private Date lastReportBuildDate;
    /**
     * Primitive int, so it reads 0 rather than null when never set.
     */
    private int resultNotificationDelay;
}
