/*
 * Holds test suite search criteria on top of the organization, sort and paging values of
 * AbstractFilter, and turns its free-text conditions into LIKE-ready form. A caller fills it
 * through TestSuiteFilterBuilder or the Lombok setters, then calls wrapParams. wrapParams rewrites
 * title, createdBy and ticketTitle with the inherited helper and sets the inherited
 * areParametersWrapped flag, so repeated calls change nothing. The Boolean conditions pass through
 * untouched, and getPossibleColumnNames reports the fixed column keys.
 */
package com.garravan.irt.common.dto.filter;

import java.util.Arrays;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString(callSuper = true)
@Getter
@Setter
public class TestSuiteFilter extends AbstractFilter {

    /**
     * Fixed-size list from Arrays.asList, returned as the same instance on every call, so a
     * caller's add or remove throws UnsupportedOperationException;
     * onlyNonTicketRelatedTestingTemplates has no key here.
     */
    private static final List<String> POSSIBLE_COLUMN_NAMES = Arrays.asList(
        "TITLE",
        "CREATED_BY",
        "TICKET_TITLE",
        "SCHEDULED",
        "EMAIL_NOTIFICATION",
        "USE_DEFAULT_TEST_SYSTEMS"
    );

    private String title;
    private String createdBy;
    private String ticketTitle;
    /**
     * Boxed Booleans keep null apart from false, and wrapParams never touches them.
     */
    private Boolean scheduled;
    private Boolean emailNotification;
    private Boolean useDefaultTestSystems;
    private Boolean onlyNonTicketRelatedTestingTemplates;

    public TestSuiteFilter(String organizationId) {
        super(organizationId);
    }

    public void wrapParams() {
        // Without this guard, a second call would feed the helper's own output through it again.
        if (areParametersWrapped) {
            return;
        }
        this.title = wrapParamForLikeStatementIfNeedsWithIgnoringNullAndEmptyString(this.title);
        this.createdBy = wrapParamForLikeStatementIfNeedsWithIgnoringNullAndEmptyString(this.createdBy);
        this.ticketTitle = wrapParamForLikeStatementIfNeedsWithIgnoringNullAndEmptyString(this.ticketTitle);
        areParametersWrapped = true;
    }

    public List<String> getPossibleColumnNames() {
        return POSSIBLE_COLUMN_NAMES;
    }

    /**
     * Written by hand because it starts from the organization id, which the filter cannot be
     * built without.
     */
    public static class TestSuiteFilterBuilder {

        /**
         * Every builder call writes into this single instance, so build hands out the same object
         * each time and setters called after build still change it.
         */
        private final TestSuiteFilter filter;

        public TestSuiteFilterBuilder(String organizationId) {
            this.filter = new TestSuiteFilter(organizationId);
        }

        public TestSuiteFilterBuilder sortEntities(List<SortEntity> sortEntities) {
            filter.setSortEntities(sortEntities);
            return this;
        }

        public TestSuiteFilterBuilder countOfObjectsOnPage(int countOfObjectsOnPage) {
            filter.setCountOfObjectsOnPage(countOfObjectsOnPage);
            return this;
        }

        public TestSuiteFilterBuilder countOfSkippedObjects(int countOfSkippedObjects) {
            filter.setCountOfSkippedObjects(countOfSkippedObjects);
            return this;
        }

        public TestSuiteFilterBuilder title(String title) {
            filter.setTitle(title);
            return this;
        }

        public TestSuiteFilterBuilder createdBy(String createdBy) {
            filter.setCreatedBy(createdBy);
            return this;
        }

        public TestSuiteFilterBuilder ticketTitle(String ticketTitle) {
            filter.setTicketTitle(ticketTitle);
            return this;
        }

        public TestSuiteFilterBuilder scheduled(Boolean scheduled) {
            filter.setScheduled(scheduled);
            return this;
        }

        public TestSuiteFilterBuilder emailNotification(Boolean emailNotification) {
            filter.setEmailNotification(emailNotification);
            return this;
        }

        public TestSuiteFilterBuilder useDefaultTestSystems(Boolean useDefaultTestSystems) {
            filter.setUseDefaultTestSystems(useDefaultTestSystems);
            return this;
        }

        public TestSuiteFilterBuilder onlyNonTicketRelatedTestingTemplates(Boolean onlyNonTicketRelatedTestingTemplates) {
            filter.setOnlyNonTicketRelatedTestingTemplates(onlyNonTicketRelatedTestingTemplates);
            return this;
        }

        /**
         * No validation happens here and wrapParams has not run yet, so the caller still has to
         * invoke it.
         */
        public TestSuiteFilter build() {
            return filter;
        }
    }
}
