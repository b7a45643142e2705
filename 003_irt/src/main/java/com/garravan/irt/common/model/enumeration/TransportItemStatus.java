/*
 * States of one item in a transport, including being handled by another transport.
 */
package com.garravan.irt.common.model.enumeration;

public enum TransportItemStatus {

    NOT_IMPORTED_YET,
    IMPORTED_SUCCESSFULLY,
    IMPORT_FAILED,
    HANDLED_BY_ANOTHER_TRANSPORT
}
