/*
 * Holds the JSON criteria for a message run search and converts them into a MessageRunFilter
 * scoped to the caller's organization.
 */
package com.garravan.irt.rest.request;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.garravan.irt.common.dto.filter.MessageRunFilter;
import com.garravan.irt.common.dto.filter.SortEntity;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Filter object for rest service Request
 */
@Getter
@Setter
@ToString
public class MessageRunFilterRequest {

    private List<SortEntity> sortEntities;
    private int countOfObjectsOnPage;
    private int countOfSkippedObjects;

    private String testRunId;
    @JsonProperty("MESSAGE_GROUP_ID")
    private String messageGroupId;
    @JsonProperty("RUN_STATUS")
    private String runStatus;
    @JsonProperty("ERROR_MESSAGE")
    private String errorMessage;

    /**
     * The organization id comes only from the caller, never from the JSON. The positional String
     * arguments must keep the MessageRunFilter constructor's order.
     */
    public MessageRunFilter toMessageRunFilter(String organizationId) {
        return new MessageRunFilter(
                organizationId,
                sortEntities,
                countOfObjectsOnPage,
                countOfSkippedObjects,
                testRunId,
                messageGroupId,
                runStatus,
                errorMessage
        );
    }
}
