/*
 * Holds alert search parameters read from a JSON request body and turns them into an AlertFilter.
 * Paging and sort fields bind under their own names through the Lombok accessors, while filter
 * fields bind to the upper-case keys set by JsonProperty. The organization id comes from the
 * caller of toAlertFilter, not from the body.
 */
package com.garravan.irt.rest.request;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.garravan.irt.common.dto.filter.AlertFilter;
import com.garravan.irt.common.dto.filter.SortEntity;

import java.util.List;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.FieldDefaults;
import lombok.extern.slf4j.Slf4j;

@Slf4j
@FieldDefaults(level = AccessLevel.PROTECTED)
@Getter
@Setter
@ToString
public class AlertFilterRequest {

    /**
     * These three fields have no access modifier, so FieldDefaults makes them protected; the
     * fields below keep their explicit private.
     */
    List<SortEntity> sortEntities;
    /**
     * Primitive ints, so a body that omits them leaves 0 rather than null.
     */
    int countOfObjectsOnPage;
    int countOfSkippedObjects;
    @JsonProperty("RULE_TITLE")
    private String ruleSubject;
    @JsonProperty("INT_OBJECT")
    private String integrationObject;
    @JsonProperty("MESSAGE_ID")
    private String messageId;
    @JsonProperty("STATUS")
    private String status;
    @JsonProperty("NOTIFICATIONS_STATUS")
    private String notificationsStatus;
    @JsonProperty("ERROR_MESSAGE")
    private String errorMessage;
    @JsonProperty("ALERT_TYPE")
    private String alertType;
    @JsonProperty("GROUP_ID")
    private String groupId;
    @JsonProperty("ID")
    private String alertId;
    @JsonProperty("CORRELATION_ID")
    private String correlationId;
    /**
     * Integer rather than int, so an absent key stays null and is passed on as null.
     */
    @JsonProperty("DAY_OF_WEEK")
    private Integer dayOfWeek;

    public AlertFilter toAlertFilter(String organizationId) {

        // Arguments are positional and most are Strings, so swapping two still compiles; the order
        // must follow the AlertFilter constructor.
        return new AlertFilter(
                organizationId,
                sortEntities,
                countOfObjectsOnPage,
                countOfSkippedObjects,
                ruleSubject,
                integrationObject,
                messageId,
                status,
                notificationsStatus,
                errorMessage,
                alertType,
                groupId,
                alertId,
                correlationId,
                dayOfWeek
        );
    }
}
