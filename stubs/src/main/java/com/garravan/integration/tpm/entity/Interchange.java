// Stand-in for the SAP client library (com.garravan.integration, not served): plain data of the Trading Partner Management API.
package com.garravan.integration.tpm.entity;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * A business document exchange handled by a B2B scenario: the identifiers agreed on either side,
 * the document types and the payloads, the sender's first.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString(callSuper = true)
public class Interchange extends AbstractInterchange {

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
    private List<InterchangePayloadData> interchangePayloadDataList = new ArrayList<>();
}
