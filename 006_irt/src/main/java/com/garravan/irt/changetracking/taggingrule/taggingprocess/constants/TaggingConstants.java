/*
 * Non-instantiable holder of endpoint URIs for the tagging routes, message templates for a missing
 * tagging process, and key names for tagging parameters.
 */
package com.garravan.irt.changetracking.taggingrule.taggingprocess.constants;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

@NoArgsConstructor(access = AccessLevel.PRIVATE)
public final class TaggingConstants {

    /**
     * The seda queues run asynchronously and drop pending messages when stopping, while the
     * failure route is a synchronous direct endpoint.
     */
    public static final String TAGGING_OBJECTS_ROUTE = "seda:executeTaggingObjects?purgeWhenStopping=true";

    public static final String FINISH_TAGGING_WITH_FAILURE_ROUTE = "direct:finishTaggingProcessAfterUnexpectedFailure";

    public static final String FINISH_TAGGING_ROUTE = "seda:finishTagging?purgeWhenStopping=true";

    /**
     * Both templates take the request id through a single %s placeholder for String.format.
     */
    public static final String TAGGING_PROCESS_NOT_PRESENT_WITH_REQUEST_ID = "Cannot find taggingProcess with requestId = %s";

    public static final String TAGGING_RULE_IDS = "taggingRuleIds";

    public static final String AGENT_ID = "agentId";

    public static final String SKIP_INITIAL_SYNC = "skipInitialSync";

    public static final String REQUEST_ID = "requestId";

    public static final String TAGGING_PROCESS_NOT_PRESENT = "taggingProcess with requestId %s doesnt exist";

    public enum TaggingEnumeration {
        TAGGING_PROCESS_ID,
        TAGGING_RULE_IDS
    }
}
