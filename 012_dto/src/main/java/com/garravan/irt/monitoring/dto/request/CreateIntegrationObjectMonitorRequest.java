/*
 * Request body for creating a monitor on an integration object: the object's ID, a persistence
 * period and flags choosing which kinds of message data to download.
 */
package com.garravan.irt.monitoring.dto.request;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class CreateIntegrationObjectMonitorRequest {

    private String integrationObjectId;
    /**
     * This is an Integer rather than an int, so it can be null when omitted, whereas the boolean
     * flags below default to false.
     */
    private Integer persistencePeriod;

    private boolean downloadAttachments;
    private boolean downloadPersistedMessages;
    private boolean downloadMessageProcessingLogs;
    private boolean downloadDataStoreEntries;
    private boolean downloadCustomHeaders;
}
