// Stand-in for the SAP client library (com.garravan.integration, not served): plain data of the PI/PO Integration Directory API.
package com.garravan.integration.directory.dto;

import java.util.ArrayList;
import java.util.List;

import lombok.AccessLevel;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class ReceiverAgreement extends IntegrationDirectoryObject {

    private MessageHeaderID receiverAgreementID;
    private CommunicationChannelID communicationChannel;
    private String softwareComponentVersion;
    @Getter(AccessLevel.NONE)
    private Boolean schemaValidationIndicator;
    private VirusScanCode virusScan;
    private List<GenericProperty> adapterSpecificAttribute = new ArrayList<>();
    private List<GenericPropertyTable> adapterSpecificTableAttribute = new ArrayList<>();
    private HeaderMapping headerMapping;
    private List<PrefixNamespaceMapping> prefixNamespaceMapping = new ArrayList<>();
    private List<String> assignedUser = new ArrayList<>();

    public Boolean isSchemaValidationIndicator() {
        return schemaValidationIndicator;
    }

    @Override
    public String getIdAsString() {
        return idAsString(receiverAgreementID);
    }
}
