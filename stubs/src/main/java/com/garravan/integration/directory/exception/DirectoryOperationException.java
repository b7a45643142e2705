// Stand-in for the SAP client library (com.garravan.integration, not served): failure of a PI/PO Integration Directory call.
package com.garravan.integration.directory.exception;

public class DirectoryOperationException extends Exception {

    public DirectoryOperationException(String message) {
        super(message);
    }

    public DirectoryOperationException(String message, Throwable cause) {
        super(message, cause);
    }
}
