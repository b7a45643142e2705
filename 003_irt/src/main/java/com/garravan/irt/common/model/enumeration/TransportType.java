/*
 * Transport kinds: one per platform, file based, or CTS.
 */
package com.garravan.irt.common.model.enumeration;

public enum TransportType {

    CPI,
    PRO,
    API_MANAGEMENT,
    FILE,
    CTS
}
