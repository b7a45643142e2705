/*
 * Holds the filters for a test case search within one organization: a title, three id lists and a
 * confidential-data flag. It follows the same construction pattern as the other criteria classes.
 * Callers use the one-argument constructor with setters, or builder(organizationId), which wraps
 * the Lombok hiddenBuilder with the organization preset. copyTestCaseSearchCriteria produces an
 * independent criteria object that shares its list contents with the source.
 */
package com.garravan.irt.common.dto.criteria;

import java.util.List;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class TestCaseSearchCriteria extends AbstractEntitySearchCriteria {

    private String title;

    private List<String> agentObjectIds;

    private List<String> testCaseIds;

    private List<String> agentSystemIds;

    /**
     * This is a Boolean, so null stays distinct from false; the one-argument constructor leaves it
     * null.
     */
    private Boolean hasConfidentialData;

    public TestCaseSearchCriteria(String organizationId) {
        super(organizationId);
    }

    @Builder(builderMethodName = "hiddenBuilder", toBuilder = true)
    public TestCaseSearchCriteria(String organizationId, String title, List<String> agentObjectIds,
            List<String> testCaseIds, List<String> agentSystemIds, Boolean hasConfidentialData) {
        super(organizationId);
        this.title = title;
        this.agentObjectIds = agentObjectIds;
        this.testCaseIds = testCaseIds;
        this.agentSystemIds = agentSystemIds;
        this.hasConfidentialData = hasConfidentialData;
    }

    public static TestCaseSearchCriteriaBuilder builder(String organizationId) {
        return hiddenBuilder().organizationId(organizationId);
    }

    /**
     * Copies through the one-argument constructor and setters rather than the full constructor.
     * The copy is shallow: its agentObjectIds, testCaseIds and agentSystemIds are the same list
     * objects as the source's, so mutating one list affects both criteria.
     */
    public static TestCaseSearchCriteria copyTestCaseSearchCriteria(TestCaseSearchCriteria oldTestCaseSearchCriteria) {
        TestCaseSearchCriteria newTestCaseSearchCriteria = new TestCaseSearchCriteria(oldTestCaseSearchCriteria.getOrganizationId());
        newTestCaseSearchCriteria.setTitle(oldTestCaseSearchCriteria.getTitle());
        newTestCaseSearchCriteria.setAgentObjectIds(oldTestCaseSearchCriteria.getAgentObjectIds());
        newTestCaseSearchCriteria.setTestCaseIds(oldTestCaseSearchCriteria.getTestCaseIds());
        newTestCaseSearchCriteria.setAgentSystemIds(oldTestCaseSearchCriteria.getAgentSystemIds());
        newTestCaseSearchCriteria.setHasConfidentialData(oldTestCaseSearchCriteria.getHasConfidentialData());

        return newTestCaseSearchCriteria;
    }

}
