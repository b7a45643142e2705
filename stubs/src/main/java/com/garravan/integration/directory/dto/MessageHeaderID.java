// Stand-in for the SAP client library (com.garravan.integration, not served): plain data of the PI/PO Integration Directory API.
package com.garravan.integration.directory.dto;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.apache.commons.lang3.StringUtils;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode
public class MessageHeaderID {

    private String senderPartyID;
    private String senderComponentID;
    private String interfaceName;
    private String interfaceNamespace;
    private String receiverPartyID;
    private String receiverComponentID;

    /**
     * "senderParty|senderComponent|interface|interfaceNamespace|receiverParty|receiverComponent"; a
     * missing part is empty.
     */
    @Override
    public String toString() {
        return String.join(
            "|",
            StringUtils.defaultString(senderPartyID),
            StringUtils.defaultString(senderComponentID),
            StringUtils.defaultString(interfaceName),
            StringUtils.defaultString(interfaceNamespace),
            StringUtils.defaultString(receiverPartyID),
            StringUtils.defaultString(receiverComponentID)
        );
    }
}
