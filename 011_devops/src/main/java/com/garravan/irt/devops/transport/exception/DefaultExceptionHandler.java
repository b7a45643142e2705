/*
 * Fallback failure handler for a transport step: it logs any exception with its stack trace, then
 * marks the context FAILED and stores the exception's message there.
 */
package com.garravan.irt.devops.transport.exception;

import com.garravan.irt.devops.transport.transportprocess.domain.ObjectTransportContext;
import com.garravan.irt.devops.transport.transportprocess.domain.TransportProcessStatus;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.exception.ExceptionUtils;

@Slf4j
public class DefaultExceptionHandler {

    /**
     * Takes any Exception and does not rethrow it, so the caller learns of the failure only
     * through the context's status and error message.
     */
    public void handleException(Exception ex, ObjectTransportContext objectTransportContext) {
        log.error("transportTrackedObject error: ", ex);
        // The message comes from ExceptionUtils.getMessage, which prefixes the exception's simple
        // class name.
        objectTransportContext.setStatus(TransportProcessStatus.FAILED);
        objectTransportContext.setErrorMessage(ExceptionUtils.getMessage(ex));
    }
}
