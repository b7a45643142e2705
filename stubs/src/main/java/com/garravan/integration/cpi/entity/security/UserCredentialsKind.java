// Stand-in for the SAP client library (com.garravan.integration, not served): plain data of the Cloud Integration API.
package com.garravan.integration.cpi.entity.security;

public enum UserCredentialsKind {
    DEFAULT,
    SUCCESS_FACTORS,
    OPEN_CONNECTORS
}
