/*
 * Holds a testing template's settings, its recording requests and test cases, and summary figures
 * about its runs, such as run totals, last status and counts. It is a plain bean: Lombok generates
 * a getter and setter for every field, and toString prints the superclass part plus only the
 * fields marked for inclusion.
 */
package com.garravan.irt.common.model;

import com.garravan.irt.common.model.enumeration.ResultStatus;
import com.garravan.irt.common.model.mappingconfiguration.MappingConfiguration;

import java.util.Date;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true, onlyExplicitlyIncluded = true)
public class TestingTemplate extends AbstractEntity {

    /**
     * Only fields tagged with ToString.Include reach toString, so the lists, nested runs, ticket
     * and mapping configuration are left out of the printed form.
     */
    @ToString.Include
    private String title;
    @ToString.Include
    private String organizationId;

    private Date creationDate;
    private String createdBy;
    @ToString.Include
    private boolean scheduled;
    @ToString.Include
    private boolean emailNotification;

    @ToString.Include
    private boolean useDefaultTestSystems;

    private List<RecordingRequest> recordingRequests;

    private List<TestCase> testCases;

    private List<String> testCaseIds;

    private Ticket ticket;
    private String ticketTitle;

    private int totalRuns;
    private int totalSuccessfulRuns;
    private int countOfInboundMessages;

    private ResultStatus lastRunStatus;

    private int countOfTestCases;

    private List<TestingTemplateRun> templateRuns;

    private TestingTemplateRun lastTemplateRun;

    private MappingConfiguration testingTemplateMappingConfiguration;

    private int countOfAllRecordings;

    private int countOfTestingTemplateRuns;

    private boolean hasCpiTestCases;

    @Override
    public String getEntityTitle() {
        // The display title is the title field as set, so it is null until a title is assigned.
        return title;
    }

}
