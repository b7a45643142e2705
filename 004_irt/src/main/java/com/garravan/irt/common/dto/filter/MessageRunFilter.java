/*
 * Filter for message-run queries by test run id, message group id, run status and error message.
 * wrapParams passes all four through the inherited helper once, using the areParametersWrapped
 * flag from AbstractFilter to skip repeat calls. getPossibleColumnNames exposes a fixed set of
 * four column names.
 */
package com.garravan.irt.common.dto.filter;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString(callSuper = true)
@Getter
@Setter
public class MessageRunFilter extends AbstractFilter {

    /**
     * Filled by the static block below with four names. testRunId has no entry, and SENDING_DATE
     * has no matching field in this class.
     */
    private static final List<String> POSSIBLE_COLUMN_NAMES = new ArrayList<>();

    static {
        POSSIBLE_COLUMN_NAMES.add("MESSAGE_GROUP_ID");
        POSSIBLE_COLUMN_NAMES.add("RUN_STATUS");
        POSSIBLE_COLUMN_NAMES.add("SENDING_DATE");
        POSSIBLE_COLUMN_NAMES.add("ERROR_MESSAGE");
    }

    private String testRunId;
    private String messageGroupId;
    private String runStatus;
    private String errorMessage;

    public MessageRunFilter(String organizationId) {
        super(organizationId);
    }

    public MessageRunFilter(String organizationId,
                            List<SortEntity> sortEntities,
                            int countOfObjectsOnPage,
                            int countOfSkippedObjects,
                            String testRunId,
                            String messageGroupId,
                            String runStatus,
                            String errorMessage) {
        super(organizationId, sortEntities, countOfObjectsOnPage, countOfSkippedObjects);
        this.testRunId = testRunId;
        this.messageGroupId = messageGroupId;
        this.runStatus = runStatus;
        this.errorMessage = errorMessage;
    }

    public void wrapParams() {
        // The flag is set only after all four fields are written, so a repeat call returns here
        // and no value goes through the helper twice.
        if (areParametersWrapped) {
            return;
        }
        this.testRunId = wrapParamForLikeStatementIfNeedsWithIgnoringNull(this.testRunId);
        this.messageGroupId = wrapParamForLikeStatementIfNeedsWithIgnoringNull(this.messageGroupId);
        this.runStatus = wrapParamForLikeStatementIfNeedsWithIgnoringNull(this.runStatus);
        this.errorMessage = wrapParamForLikeStatementIfNeedsWithIgnoringNull(this.errorMessage);
        areParametersWrapped = true;
    }

    /**
     * Returns the shared static list itself, not a copy.
     */
    public List<String> getPossibleColumnNames() {
        return POSSIBLE_COLUMN_NAMES;
    }
}
