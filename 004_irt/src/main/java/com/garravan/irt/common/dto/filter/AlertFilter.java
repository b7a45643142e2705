/*
 * A paged, sortable filter for the alerts of one organization. The constructors pass paging and
 * sorting to AbstractFilter. wrapParams then prepares the string criteria for LIKE statements
 * exactly once, and getPossibleColumnNames exposes a fixed list of column names.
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
public class AlertFilter extends AbstractFilter {

    /**
     * Arrays.asList gives a fixed-size list that every instance shares, so add or remove on the
     * list returned by getPossibleColumnNames throws.
     */
    private static final List<String> POSSIBLE_COLUMN_NAMES = Arrays.asList(
        "RULE_TITLE",
        "INT_OBJECT",
        "MESSAGE_ID",
        "STATUS",
        "NOTIFICATIONS_STATUS",
        "ERROR_MESSAGE",
        "ALERT_TYPE",
        "GROUP_ID",
        "ID",
        "CORRELATION_ID",
        "DAY_OF_WEEK"
    );

    private String ruleSubject;
    private String integrationObject;
    private String messageId;
    private String status;
    private String notificationsStatus;
    private String errorMessage;
    private String alertType;
    private String groupId;
    private String alertId;
    private String correlationId;
    /**
     * dayOfWeek is an Integer rather than a String, so wrapParams leaves it untouched.
     */
    private Integer dayOfWeek;

    public AlertFilter(String organizationId) {
        super(organizationId);
    }

    /**
     * Paging is given as counts, for example 20 objects on a page with 40 skipped for the third
     * page of twenty.
     */
    public AlertFilter(String organizationId,
                       List<SortEntity> sortEntities,
                       int countOfObjectsOnPage,
                       int countOfSkippedObjects,
                       String ruleSubject,
                       String integrationObject,
                       String messageId,
                       String status,
                       String notificationsStatus,
                       String errorMessage,
                       String alertType,
                       String groupId,
                       String alertId,
                       String correlationId,
                       Integer dayOfWeek) {
        super(organizationId, sortEntities, countOfObjectsOnPage, countOfSkippedObjects);
        this.ruleSubject = ruleSubject;
        this.integrationObject = integrationObject;
        this.messageId = messageId;
        this.status = status;
        this.notificationsStatus = notificationsStatus;
        this.errorMessage = errorMessage;
        this.alertType = alertType;
        this.groupId = groupId;
        this.alertId = alertId;
        this.correlationId = correlationId;
        this.dayOfWeek = dayOfWeek;
    }

    /**
     * One-time step. The status, notifications status and alert type are matched as substrings of
     * the enum names, so they are wrapped too.
     */
    public void wrapParams() {
        // areParametersWrapped is inherited from AbstractFilter. Once it is set, later calls
        // return at once and the values stay as they were after the first wrapping.
        if (areParametersWrapped) {
            return;
        }
        this.ruleSubject = wrapParamForLikeStatementIfNeedsWithIgnoringNullAndEmptyString(this.ruleSubject);
        this.integrationObject = wrapParamForLikeStatementIfNeedsWithIgnoringNullAndEmptyString(this.integrationObject);
        this.messageId = wrapParamForLikeStatementIfNeedsWithIgnoringNullAndEmptyString(this.messageId);
        this.status = wrapParamForLikeStatementIfNeedsWithIgnoringNullAndEmptyString(this.status);
        this.notificationsStatus = wrapParamForLikeStatementIfNeedsWithIgnoringNullAndEmptyString(this.notificationsStatus);
        this.errorMessage = wrapParamForLikeStatementIfNeedsWithIgnoringNullAndEmptyString(this.errorMessage);
        this.alertType = wrapParamForLikeStatementIfNeedsWithIgnoringNullAndEmptyString(this.alertType);
        this.groupId = wrapParamForLikeStatementIfNeedsWithIgnoringNullAndEmptyString(this.groupId);
        this.alertId = wrapParamForLikeStatementIfNeedsWithIgnoringNullAndEmptyString(this.alertId);
        this.correlationId = wrapParamForLikeStatementIfNeedsWithIgnoringNullAndEmptyString(this.correlationId);
        // The flag is set only after every field is wrapped, so an exception part way through
        // leaves it false.
        areParametersWrapped = true;
    }

    /**
     * Returns the shared constant itself, so every filter gives the same list instance.
     */
    public List<String> getPossibleColumnNames() {
        return POSSIBLE_COLUMN_NAMES;
    }
}
