// Stand-in for the SAP client library (com.garravan.integration, not served): plain data.
package com.garravan.integration.common.entity;

/**
 * The kind of system a client talks to; the names match the project's own Platform enum.
 */
public enum Platform {
    CPI,
    PRO,
    API_MANAGEMENT,
    API_HUB
}
