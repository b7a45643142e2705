/*
 * Collects route endpoint URIs, key names and message templates for the update process; the
 * private Lombok constructor stops instantiation.
 */
package com.garravan.irt.changetracking.migupdateprocess.constants;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

@NoArgsConstructor(access = AccessLevel.PRIVATE)
public final class MigUpdateConstants {

    /**
     * The seda endpoints use purgeWhenStopping=true, so messages still queued are dropped when the
     * route stops; the failure route is a direct endpoint, so it runs in the caller's thread.
     */
    public static final String EXECUTE_MIG_ENABLE_ALL_ELEMENTS_ROUTE = "seda:executeEnableAllElements?purgeWhenStopping=true";
    public static final String FINISH_MIG_UPDATE_WITH_FAILURE_ROUTE = "direct:finishMigUpdateProcessAfterUnexpectedFailure";
    public static final String FINISH_MIG_UPDATE_ROUTE = "seda:finishMigUpdate?purgeWhenStopping=true";
    public static final String START_POST_SYNC_LABEL = "Start post-synchronization for TPM objects";
    public static final String START_INIT_SYNC_LABEL = "Proceed to start initial synchronization for TPM objects";

    public static final String AGENT_ID = "agentId";
    public static final String SYNCHRONIZATION_REQUEST = "synchronizationRequest";
    public static final String ORGANIZATION_ID = "organizationId";
    public static final String REQUEST_ID = "requestId";
    /**
     * Takes two %s arguments, the id and then the reason; for example
     * String.format(SYNC_FAILED_LABEL, "42", "timeout") yields "Synchronization with id 42 failed:
     * timeout".
     */
    public static final String SYNC_FAILED_LABEL = "Synchronization with id %s failed: %s";
    public static final String REQUEST_ID_IS_NULL = "Request id is null";
    public static final String MIG_UPDATE_PROCESS_NOT_PRESENT = "migUpdateProcess with requestId %s doesnt exist";
    public static final String MIG_UPDATE_PROCESS_NOT_PRESENT_WITH_REQUEST_ID = "Cannot find MigUpdateProcess with requestId = %s";
}
