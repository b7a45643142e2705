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
public class IntegratedConfiguration750 extends IntegrationDirectoryObject {

    private MessageHeaderID integratedConfigurationID;
    private InboundProcessing inboundProcessing;
    private ReceiverDetermination receivers;
    private List<ReceiverInterfaces> receiverInterfaces = new ArrayList<>();
    private List<OutboundProcessing> outboundProcessing = new ArrayList<>();
    private List<PrefixNamespaceMapping> prefixNamespaceMapping = new ArrayList<>();

    @Override
    public String getIdAsString() {
        return idAsString(integratedConfigurationID);
    }
}
