/*
 * Request bean naming message groups, test runs and a target test suite, by id or title.
 */
package com.garravan.irt.common.dto.request;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class ExtractRelatedSourceDataAsTestCaseRequest {

    private List<String> messageGroupIds;
    private List<String> testRunIds;
    private String testSuiteId;
    private String testSuiteTitle;
    /**
     * Package-private, unlike the other fields, but the class-level Lombok annotations still
     * generate its getter and setter.
     */
    boolean skipAlreadyComparedResults;
}
