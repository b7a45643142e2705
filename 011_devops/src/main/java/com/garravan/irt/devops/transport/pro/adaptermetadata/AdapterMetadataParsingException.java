/*
 * Unchecked exception, so callers need no throws clause; the second constructor keeps the
 * underlying cause for the stack trace.
 */
package com.garravan.irt.devops.transport.pro.adaptermetadata;

public class AdapterMetadataParsingException extends RuntimeException {

    public AdapterMetadataParsingException(String message) {
        super(message);
    }

    public AdapterMetadataParsingException(String message, Throwable cause) {
        super(message, cause);
    }
}
