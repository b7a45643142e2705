// Stand-in for the SAP client library (com.garravan.integration, not served): plain data.
package com.garravan.integration.common.entity;

public enum AuthenticationType {
    BASIC,
    OAUTH
}
