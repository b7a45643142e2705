// Stand-in for the SAP PI libraries (com.sap.aii, not served): called members only.
package com.sap.aii.utilxi.misc.api;

public class BaseException extends Exception {

    public BaseException(String message) {
        super(message);
    }
}
