// Stand-in for the SAP client library (com.garravan.integration, not served): plain data of the Cloud Integration API.
package com.garravan.integration.cpi.entity;

/**
 * Where an additional payload of a message processing log is kept.
 */
public enum AdditionalPayloadType {
    PERSISTED_MESSAGE,
    MPL_ATTACHMENT,
    DATA_STORE_ENTRY
}
