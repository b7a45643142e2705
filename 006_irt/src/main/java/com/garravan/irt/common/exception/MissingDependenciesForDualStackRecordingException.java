/*
 * Exception for when dual-stack recording can't be configured because required libraries are
 * absent; its message is fixed.
 */
package com.garravan.irt.common.exception;

public class MissingDependenciesForDualStackRecordingException extends ApplicationException {

    public MissingDependenciesForDualStackRecordingException() {
        super("SAP JCo libraries are missing, so dual-stack recording can't be configured");
    }

}
