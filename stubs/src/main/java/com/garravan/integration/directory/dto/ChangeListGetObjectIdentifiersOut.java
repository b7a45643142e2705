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
 * Ids of the objects in a changelist, one list per object type.
 */
@Getter
@Setter
@NoArgsConstructor
@EqualsAndHashCode
@ToString
public class ChangeListGetObjectIdentifiersOut {

    private List<String> partyID = new ArrayList<>();
    private List<CommunicationComponentID> businessComponentID = new ArrayList<>();
    private List<CommunicationComponentID> businessSystemID = new ArrayList<>();
    private List<CommunicationChannelID> communicationChannelID = new ArrayList<>();
    private List<MessageHeaderID> integratedConfigurationID = new ArrayList<>();
    private List<MessageHeaderID> senderAgreementID = new ArrayList<>();
    private List<MessageHeaderID> receiverAgreementID = new ArrayList<>();
    private List<MessageHeaderID> receiverDeterminationID = new ArrayList<>();
    private List<String> configurationScenarioID = new ArrayList<>();
}
