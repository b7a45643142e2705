// Stand-in for the SAP client library (com.garravan.integration, not served): plain data of the Trading Partner Management API.
package com.garravan.integration.tpm.entity;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * A search for interchanges started from leftBoundDate on (and before rightBoundDate, when set);
 * every other criterion that is set must match exactly.
 */
@Getter
@Setter
@ToString
public class InterchangeRequest {

    private final Date leftBoundDate;
    private Date rightBoundDate;
    private String overallStatus;
    private String agreedSenderIdentiferAtSenderSide;
    private String agreedSenderIdentiferQualifierAtSenderSide;
    private String agreedReceiverIdentiferAtSenderSide;
    private String agreedReceiverIdentiferQualifierAtSenderSide;
    private String agreedSenderIdentiferAtReceiverSide;
    private String agreedSenderIdentiferQualifierAtReceiverSide;
    private String agreedReceiverIdentiferAtReceiverSide;
    private String agreedReceiverIdentiferQualifierAtReceiverSide;
    private String senderAdapterType;
    private String senderDocumentStandard;
    private String senderMessageType;
    private String receiverDocumentStandard;
    private String receiverMessageType;

    public InterchangeRequest(Date leftBoundDate) {
        this.leftBoundDate = leftBoundDate;
    }
}
