/*
 * Carries one page of message processing log entries with total message count, current page number
 * and total page count, plus default from and to dates.
 */
package com.garravan.irt.common.dto.response;

import com.garravan.integration.cpi.entity.message_processing.MessageProcessingLog;

import java.util.Date;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class GetMessageProcessingLogsResponse {

    private List<MessageProcessingLog> messageProcessingLogs;
    /**
     * The three counters start at 0 rather than null, so an unset response reports zero messages
     * and pages.
     */
    private Integer totalMessagesCount = 0;
    private Integer currentPageNumber = 0;
    private Integer totalPagesCount = 0;

    private Date defaultFromDate;
    private Date defaultToDate;
}
