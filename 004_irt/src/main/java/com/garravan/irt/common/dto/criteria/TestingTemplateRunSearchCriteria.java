/*
 * Holds the filters for finding testing template runs of one organization: template ids and
 * template run ids, a result status string, two email flags, and a start and end date. An instance
 * is built from the organization id and then filled through the setters, or filled all at once
 * through the full constructor. The static copy method gives a new instance carrying the same
 * values.
 */
package com.garravan.irt.common.dto.criteria;

import java.util.Date;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class TestingTemplateRunSearchCriteria extends AbstractEntitySearchCriteria {

    private List<String> testingTemplateIds;
    private String resultStatus;
    /**
     * Both email flags are boxed Booleans, so each can be true, false or null, and the short
     * constructor leaves them null. Reading one into a primitive boolean while it is null throws
     * NullPointerException.
     */
    private Boolean shouldBeSentByEmail;
    private Boolean sentByEmail;
    private Date startDate;
    private Date endDate;
    private List<String> testingTemplateRunIds;

    public TestingTemplateRunSearchCriteria(String organizationId){
        super(organizationId);
    }

    /**
     * Parameters keep the field order. The two Boolean flags are adjacent, as are the two dates,
     * so mixing up either pair compiles without error.
     */
    public TestingTemplateRunSearchCriteria(
        String organizationId, List<String> testingTemplateIds, String resultStatus,
        Boolean shouldBeSentByEmail, Boolean sentByEmail, Date startDate, Date endDate, List<String> testingTemplateRunIds
    ) {
        super(organizationId);
        this.testingTemplateIds = testingTemplateIds;
        this.resultStatus = resultStatus;
        this.shouldBeSentByEmail = shouldBeSentByEmail;
        this.sentByEmail = sentByEmail;
        this.startDate = startDate;
        this.endDate = endDate;
        this.testingTemplateRunIds = testingTemplateRunIds;
    }

    /**
     * Rebuilds the criteria from the old organization id and then assigns each filter by
     * reference. The id lists and dates end up shared with the original, while the Booleans are
     * immutable and so are safe to share. A new field must be listed here too, or copies drop it.
     */
    public static TestingTemplateRunSearchCriteria copyTestingTemplateRunSearchCriteria(TestingTemplateRunSearchCriteria oldTestingTemplateRunSearchCriteria) {
        TestingTemplateRunSearchCriteria newTestingTemplateRunSearchCriteria = new TestingTemplateRunSearchCriteria(oldTestingTemplateRunSearchCriteria.getOrganizationId());
        newTestingTemplateRunSearchCriteria.setTestingTemplateIds(oldTestingTemplateRunSearchCriteria.getTestingTemplateIds());
        newTestingTemplateRunSearchCriteria.setResultStatus(oldTestingTemplateRunSearchCriteria.getResultStatus());
        newTestingTemplateRunSearchCriteria.setShouldBeSentByEmail(oldTestingTemplateRunSearchCriteria.getShouldBeSentByEmail());
        newTestingTemplateRunSearchCriteria.setSentByEmail(oldTestingTemplateRunSearchCriteria.getSentByEmail());
        newTestingTemplateRunSearchCriteria.setStartDate(oldTestingTemplateRunSearchCriteria.getStartDate());
        newTestingTemplateRunSearchCriteria.setEndDate(oldTestingTemplateRunSearchCriteria.getEndDate());
        newTestingTemplateRunSearchCriteria.setTestingTemplateRunIds(oldTestingTemplateRunSearchCriteria.getTestingTemplateRunIds());
        return newTestingTemplateRunSearchCriteria;
    }
}
