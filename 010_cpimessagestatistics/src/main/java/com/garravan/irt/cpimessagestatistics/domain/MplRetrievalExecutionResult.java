/*
 * Carries one page's outcome from MplRetrievalExecutor: the fetched logs, which stay null when the
 * client call threw, and a flag that is true only on success.
 */
package com.garravan.irt.cpimessagestatistics.domain;

import com.garravan.integration.cpi.entity.message_processing.MessageProcessingLog;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class MplRetrievalExecutionResult {

    private boolean retrievedMplsWithoutErrors;
    private List<MessageProcessingLog> messageProcessingLogs;
}
