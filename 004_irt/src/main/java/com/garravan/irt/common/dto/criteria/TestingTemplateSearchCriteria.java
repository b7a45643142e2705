/*
 * Holds the filters for searching testing templates within one organization: the organization id
 * lives in the parent class and the rest of the filters live here. Instances come from either the
 * one-argument constructor plus setters, or from builder(organizationId), which seeds the Lombok
 * builder with the organization id. The static copy method makes a second instance from part of an
 * existing one.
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
public class TestingTemplateSearchCriteria extends AbstractEntitySearchCriteria {

    private String title;
    /**
     * Boxed, so it can be null as well as true or false, unlike the two primitive flags below.
     */
    private Boolean scheduled;
    private List<String> testingTemplateIds;
    private List<String> testCaseIdsFilter;

    /**
     * Defaults to false both here and through the builder, since an unset primitive builder field
     * is passed to the constructor as false.
     */
    private boolean ignoreTestCases = false;

    private boolean onlyNonTicketRelatedTestingTemplates = false;

    public TestingTemplateSearchCriteria(String organizationId) {
        super(organizationId);
    }

    /**
     * Lombok generates the builder from this constructor under the name hiddenBuilder; toBuilder()
     * returns a builder filled with every constructor argument, organizationId included.
     */
    @Builder(
            toBuilder = true,
            builderClassName = "TestingTemplateSearchCriteriaBuilder",
            builderMethodName = "hiddenBuilder"
    )
    public TestingTemplateSearchCriteria(
            String organizationId,
            String title,
            Boolean scheduled,
            List<String> testingTemplateIds,
            List<String> testCaseIdsFilter,
            boolean ignoreTestCases,
            boolean onlyNonTicketRelatedTestingTemplates
    ) {
        super(organizationId);
        this.title = title;
        this.scheduled = scheduled;
        this.testingTemplateIds = testingTemplateIds;
        this.testCaseIdsFilter = testCaseIdsFilter;
        this.ignoreTestCases = ignoreTestCases;
        this.onlyNonTicketRelatedTestingTemplates = onlyNonTicketRelatedTestingTemplates;
    }

    /**
     * Public entry point that sets organizationId on the builder before any other field, so
     * callers start from an organization.
     */
    public static TestingTemplateSearchCriteriaBuilder builder(String organizationId) {
        return hiddenBuilder().organizationId(organizationId);
    }

    /**
     * Copies only organizationId, title, scheduled and testingTemplateIds; testCaseIdsFilter stays
     * null and both flags stay false. The list is assigned by reference, so both instances share
     * one list object.
     */
    public static TestingTemplateSearchCriteria copyTestingTemplateSearchCriteria(TestingTemplateSearchCriteria oldTestingTemplateSearchCriteria){
        TestingTemplateSearchCriteria newTestingTemplateSearchCriteria = new TestingTemplateSearchCriteria(oldTestingTemplateSearchCriteria.getOrganizationId());
        newTestingTemplateSearchCriteria.setTitle(oldTestingTemplateSearchCriteria.getTitle());
        newTestingTemplateSearchCriteria.setScheduled(oldTestingTemplateSearchCriteria.getScheduled());
        newTestingTemplateSearchCriteria.setTestingTemplateIds(oldTestingTemplateSearchCriteria.getTestingTemplateIds());
        return newTestingTemplateSearchCriteria;
    }
}
