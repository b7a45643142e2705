/*
 * Carries the search parameters for a message processing log query: a filter id, a page number, a
 * date range, lists of iflow names and statuses, and single-value matches on ids, sender,
 * receiver, and a custom header name and value. Lombok generates the accessors and toString.
 */
package com.garravan.irt.common.dto.request;

import com.garravan.irt.common.model.enumeration.MessageMonitorFilterStatus;

import java.util.Date;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class GetMessageProcessingLogsRequest {

    private String messageMonitorFilterId;
    private int pageNumber;
    private Date fromDate;
    private Date toDate;
    private List<String> iflowNames;
    private List<MessageMonitorFilterStatus> statuses;
    private String customStatus;
    private String correlationId;
    private String sender;
    private String receiver;
    private String messageGuid;
    private String applicationMessageId;
    private String applicationMessageType;
    private String customHeaderValue;
    private String customHeaderName;
}
