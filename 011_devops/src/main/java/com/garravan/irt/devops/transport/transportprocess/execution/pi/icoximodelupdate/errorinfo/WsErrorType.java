/*
 * Error kinds returned by WsErrorInfo.getType(); holds a single constant.
 */
package com.garravan.irt.devops.transport.transportprocess.execution.pi.icoximodelupdate.errorinfo;

public enum WsErrorType {
    IGNORED_RECEIVER_INTERFACE_OR_MAPPING_CONDITION
}
