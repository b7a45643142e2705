/*
 * One message picked up by a monitor and tracked through post-processing stages; it refers to its
 * monitor by id, optionally by short info or the full object, and carries its metadata separately.
 */
package com.garravan.irt.common.model.monitoring;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garravan.irt.common.model.AbstractEntity;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true, exclude = "monitoredMessageMetadata")
public class MonitoredMessage extends AbstractEntity {

    private String integrationObjectMonitorId;
    private PostProcessingStatus postProcessingStatus = PostProcessingStatus.REQUIRES_PAYLOAD_DOWNLOADING;
    private Date registrationDate;
    @JsonIgnore
    private String organizationId;
    private MonitoredMessageMetadata monitoredMessageMetadata;

    private IntegrationObjectMonitorShortInfo integrationObjectMonitorShortInfo;
    private IntegrationObjectMonitor integrationObjectMonitor;

    public void switchToTheNextPostProcessingStatus() {
        // Advances through the enum's next(); a null status throws NullPointerException here.
        this.postProcessingStatus = this.postProcessingStatus.next();
    }
}
