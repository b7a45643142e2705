/*
 * Records one run of a testing template: who ran it and when, counts of test results by outcome,
 * report and email state, and the run's test runs. Lombok supplies accessors, but the total count
 * getter is hand-written so it follows the four outcome counts; getEntityTitle builds a display
 * title from the template title, id and run date.
 */
package com.garravan.irt.common.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garravan.irt.common.model.enumeration.ResultStatus;
import com.garravan.irt.common.model.enumeration.TestingReportType;

import java.util.Date;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.lang3.time.FastDateFormat;

@Getter
@Setter
@ToString(callSuper = true, onlyExplicitlyIncluded = true)
public class TestingTemplateRun extends AbstractEntity {

    @ToString.Include
    private String testingTemplateId;
    @ToString.Include
    private Date runDate;
    private String runBy;
    private int testCaseCount;
    private int successfulCount;
    private int failedCount;
    private int notComparedCount;
    private int unfinishedCount;
    @ToString.Include
    private ResultStatus resultStatus;

    private String excelReportId;
    private TestingReportType reportType;

    @ToString.Include
    private boolean shouldBeSentByEmail;
    @ToString.Include
    private boolean sentByEmail;
    private Date lastReportBuildDate;
    private int resultNotificationDelay;

    @ToString.Include
    private String mappingConfigurationId;

    /**
     * JsonIgnore keeps the organization id out of JSON that Jackson reads or writes.
     */
    @JsonIgnore
    private String organizationId;

    private TestingTemplate testingTemplate;

    private List<TestRun> testRuns;

    private int totalRunsCount;

    @Override
    public String getEntityTitle() {
        FastDateFormat dateFormat = FastDateFormat.getInstance("yyyy-MM-dd HH:mm:ss");
        String dateString = dateFormat.format(runDate);
        if (testingTemplate != null) {
            // With a template titled "Nightly" and id "42", this yields "Nightly--42 on " followed
            // by the formatted run date.
            return String.format("%s--%s on %s", testingTemplate.getTitle(), id, dateString);
        } else {
            // When no template object is attached, a fixed label takes the place of the template
            // title.
            return String.format("%s--%s on %s", "Testing Suite Run", id, dateString);
        }
    }

    // recomputed from the individual result counts on every read
    public int getTotalRunsCount() {
        // testCaseCount is not part of the sum, and any value set through the setter is
        // overwritten here; for example 5 successful, 2 failed, 1 not compared and 0 unfinished
        // gives 8.
        totalRunsCount = successfulCount + failedCount + notComparedCount + unfinishedCount;
        return totalRunsCount;
    }

}
