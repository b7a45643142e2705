/*
 * Builds a readable one-line message for a failed Integration Directory call, so callers need not
 * unwrap the exception chain themselves.
 */
package com.garravan.irt.pro.integration.util;

import com.garravan.integration.directory.exception.DirectoryOperationException;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;

public final class ExceptionHandler {

    private ExceptionHandler() {
    }

    /**
     * Message for a failed Integration Directory call: the given prefix, then the exception's
     * message and, when it differs, the message of its root cause. A blank prefix is left out, e.g.
     * ("Error occurred while reverting changelist 1", ex "Locked") gives
     * "Error occurred while reverting changelist 1: Locked".
     */
    public static String handleDirectoryOperationException(DirectoryOperationException exception, String messagePrefix) {
        StringBuilder message = new StringBuilder();
        if (StringUtils.isNotBlank(messagePrefix)) {
            message.append(messagePrefix).append(": ");
        }
        // A null or blank message falls back to the exception's simple class name, e.g.
        // "DirectoryOperationException".
        message.append(StringUtils.defaultIfBlank(exception.getMessage(), exception.getClass().getSimpleName()));
        Throwable rootCause = ExceptionUtils.getRootCause(exception);
        // The root cause is added only when it is a different throwable whose text is not already
        // in the message. Message "Locked" with root "Timeout" gives "...: Locked (Timeout)",
        // while a root of "Locked" adds nothing.
        if (rootCause != null && rootCause != exception && StringUtils.isNotBlank(rootCause.getMessage())
            && !StringUtils.contains(exception.getMessage(), rootCause.getMessage())) {
            message.append(" (").append(rootCause.getMessage()).append(")");
        }
        return message.toString();
    }
}
