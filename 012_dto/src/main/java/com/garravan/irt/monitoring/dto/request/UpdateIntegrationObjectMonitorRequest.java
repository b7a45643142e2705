/*
 * Request body for changing an existing monitor, selected by id, with the same persistence period
 * and download flags as the create request. Boolean flags left out of the JSON stay false.
 */
package com.garravan.irt.monitoring.dto.request;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class UpdateIntegrationObjectMonitorRequest {

    private String id;
    private Integer persistencePeriod;

    private boolean downloadAttachments;
    private boolean downloadPersistedMessages;
    private boolean downloadMessageProcessingLogs;
    private boolean downloadDataStoreEntries;
    private boolean downloadCustomHeaders;
}
