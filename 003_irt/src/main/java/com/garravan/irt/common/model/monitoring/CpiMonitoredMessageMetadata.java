/*
 * Adds correlation, status, log window, sender, receiver and header fields to the inherited
 * message metadata; Lombok supplies plain accessors, and toString also prints the parent's fields.
 */
package com.garravan.irt.common.model.monitoring;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
public class CpiMonitoredMessageMetadata extends MonitoredMessageMetadata {

    private String correlationId;
    private String status;
    private String customStatus;
    private String logLevel;
    private Date logStart;
    private Date logEnd;
    private String applicationMessageId;
    private String applicationMessageType;
    private String sender;
    private String receiver;
    private String alternateWebLink;
    private String customHeaders;
}
