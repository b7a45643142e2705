/*
 * Pairs one testing template id with one test case id; toString omits inherited fields.
 */
package com.garravan.irt.common.model;

import lombok.Data;
import lombok.ToString;

@Data
@ToString(callSuper = false)
public class TestingTemplateToTestCaseLink extends AbstractEntity {

    private String testingTemplateId;
    private String testCaseId;

}
