/*
 * Application exception that also carries the message processing log id of the failed message,
 * fixed at construction.
 */
package com.garravan.irt.common.exception;

import lombok.Getter;

@Getter
public class CpiMessageProcessingException extends ApplicationException {

    /**
     * Id of the message processing log the failed message left on the tenant; null when none was
     * found.
     */
    private final String messageProcessingLogId;

    public CpiMessageProcessingException(String message, String messageProcessingLogId) {
        // No cause is kept; only the message and the log id are stored.
        super(message);
        this.messageProcessingLogId = messageProcessingLogId;
    }

}
