// Stand-in for the SAP client library (com.garravan.integration, not served): plain data of the PI/PO Integration Directory API.
package com.garravan.integration.directory.dto;

import java.util.ArrayList;
import java.util.List;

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
public class CommunicationChannel extends IntegrationDirectoryObject {

    private CommunicationChannelID communicationChannelID;
    private DesignObjectID adapterMetadata;
    private CommunicationChannelDirection direction;
    private String transportProtocol;
    private String transportProtocolVersion;
    private String messageProtocol;
    private String messageProtocolVersion;
    private String adapterEngineName;
    private List<GenericProperty> adapterSpecificAttribute = new ArrayList<>();
    private List<GenericPropertyTable> adapterSpecificTableAttribute = new ArrayList<>();
    private ModuleProcess moduleProcess;

    @Override
    public String getIdAsString() {
        return idAsString(communicationChannelID);
    }
}
