// Stand-in for the SAP client library (com.garravan.integration, not served): plain data of the PI/PO Integration Directory API.
package com.garravan.integration.directory.dto;

import java.util.ArrayList;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Receiver rules with the default receiver used when no rule matches; also the receiver part of an
 * integrated configuration (without an id of its own there).
 */
@Getter
@Setter
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class ReceiverDetermination extends IntegrationDirectoryObject {

    private MessageHeaderID receiverDeterminationID;
    private List<ReceiverDeterminationRule> receiverRule = new ArrayList<>();
    private String noReceiverBehaviour;
    private CommunicationPartnerExtractor noReceiverReceiver;

    @Override
    public String getIdAsString() {
        return idAsString(receiverDeterminationID);
    }
}
