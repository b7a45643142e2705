/*
 * Event that carries a synchronization ID, its result and a string-keyed header map, which is
 * created on first read.
 */
package com.garravan.irt.common.dto.synchronization;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@RequiredArgsConstructor
@Getter
@Setter
@ToString
public class SynchronizationFinishedEvent implements Serializable {

    /**
     * This and synchronizationResult are final, so the generated constructor requires both.
     */
    private final String synchronizationId;

    private final CttSynchronizationResult synchronizationResult;

    /**
     * Not final, so it is left out of the constructor and stays null until first read or set.
     */
    private Map<String, Object> eventHeaders;

    /**
     * Creates an empty HashMap on first call, so callers can put headers without a null check; a
     * null passed to the setter is replaced on the next read.
     */
    public Map<String, Object> getEventHeaders() {
        if (eventHeaders == null) {
            eventHeaders = new HashMap<>();
        }
        return eventHeaders;
    }

    public enum EventHeader {

        DESTINATION,
        RESTORE_CPI_ARTIFACTS,
        MIGRATION_POST_PROCESSING_DATA,
        MIG_OBJECT_NAME,
        SCENARIO_PREPARATION_REQUEST_ID,
        TRANSPORT_TRACKED_OBJECTS_REQUEST_IDS,
        UPDATE_GARRAVAN_POLICIES_REQUEST_ID,
        CREATE_TRANSPORT_REQUEST_ID,
        CREATE_OR_ADD_SHARED_RESOURCE_TO_IFLOW_REQUEST_ID,
        CREATE_OR_UPDATE_TARGET_IFLOWS_FROM_DISTRIBUTION_CONFIG_REQUEST_ID,
        MIG_PROCESS_ID,
        TAGGING_PROCESS_ID,
        IFLOW_RESOURCES_MANAGEMENT_PROCESS_ID,
        SECURITY_CONTENT_MANAGEMENT_PROCESS_ID,
        DEPLOYMENT_PROCESS_ID
    }
}
