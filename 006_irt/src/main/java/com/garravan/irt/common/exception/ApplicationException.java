/*
 * Base unchecked exception with message, cause and template constructors.
 */
package com.garravan.irt.common.exception;

import org.slf4j.helpers.MessageFormatter;

public class ApplicationException extends RuntimeException {

    public ApplicationException(String message) {
        super(message);
    }

    public ApplicationException(String message, Throwable cause) {
        super(message, cause);
    }

    public ApplicationException(Throwable cause) {
        super(cause);
    }

    /**
     * The message is a template with {} placeholders, filled in order, as in the loggers.
     */
    public ApplicationException(String messageTemplate, Object... arguments) {
        // Example: the template "Run {} failed" with argument 42 gives "Run 42 failed". Only the
        // formatted text is kept, so a trailing Throwable argument never becomes the cause; a call
        // with exactly a message and a Throwable picks the cause constructor instead.
        super(MessageFormatter.arrayFormat(messageTemplate, arguments).getMessage());
    }

}
