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
public class BusinessComponent extends IntegrationDirectoryObject {

    private CommunicationComponentID communicationComponentID;
    private List<DesignObjectID> inboundInterface = new ArrayList<>();
    private List<DesignObjectID> outboundInterface = new ArrayList<>();
    @Getter(AccessLevel.NONE)
    private Boolean isThirdParty;
    @Getter(AccessLevel.NONE)
    private Boolean isBusinessProcess;
    private List<String> assignedUser = new ArrayList<>();
    private List<CommunicationComponentAdditionalIdentifier> additionalIdentifier = new ArrayList<>();

    public Boolean isIsThirdParty() {
        return isThirdParty;
    }

    public Boolean isIsBusinessProcess() {
        return isBusinessProcess;
    }

    @Override
    public String getIdAsString() {
        return idAsString(communicationComponentID);
    }
}
