// Stand-in for the SAP PI libraries (com.sap.guid, not served): called members only.
package com.sap.guid;

public class GUIDFormatException extends Exception {

    public GUIDFormatException(String message) {
        super(message);
    }
}
