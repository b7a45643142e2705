// Stand-in for the SAP client library (com.garravan.integration, not served): plain data of the PI/PO Integration Directory API.
package com.garravan.integration.directory.dto;

public enum CommunicationChannelDirection {
    SENDER,
    RECEIVER
}
