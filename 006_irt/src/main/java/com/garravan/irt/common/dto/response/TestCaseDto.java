/*
 * Flat view of a test case made of scalar fields and model enums, with related objects reduced to
 * nested id and title pairs. Lombok generates every accessor and toString.
 */
package com.garravan.irt.common.dto.response;

import com.garravan.irt.common.model.enumeration.ProcessingType;
import com.garravan.irt.common.model.enumeration.ResultStatus;
import com.garravan.irt.common.model.enumeration.TestCaseType;

import java.util.Date;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class TestCaseDto {

    private String id;

    private String agentObjectId;

    private Date creationDate;

    private String createdBy;

    private ProcessingType processingType;

    private String title;

    private TestCaseType testCaseType;

    private boolean hasConfidentialData;

    private String additionalData;

    /**
     * The int counters and the duration default to 0 when never set, so an unset value looks the
     * same as a real zero.
     */
    private int receivedInboundCount;

    private int receivedOutboundCount;

    private int testRunsCount;

    private int countOfMessages;

    private ResultStatus lastTestRunStatus;

    private int lastTestRunDuration;

    private IntegrationObjectDto agentObject;

    /**
     * These lists stay null until set, because no getter in this class replaces null with an empty
     * list.
     */
    private List<IntegrationObjectDto> testObjects;

    private List<TestSuiteDto> testSuites;

    /**
     * The same id and title shape serves the agent object and each entry of testObjects.
     */
    @Getter
    @Setter
    @ToString
    public static class IntegrationObjectDto {
        private String id;
        private String title;
    }

    @Getter
    @Setter
    @ToString
    public static class TestSuiteDto {
        private String id;
        private String title;
    }

}
