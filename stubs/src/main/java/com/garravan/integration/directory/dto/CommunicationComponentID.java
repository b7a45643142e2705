// Stand-in for the SAP client library (com.garravan.integration, not served): plain data of the PI/PO Integration Directory API.
package com.garravan.integration.directory.dto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.apache.commons.lang3.StringUtils;

@Getter
@Setter
@Builder
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode
public class CommunicationComponentID {

    private String partyID;
    private String componentID;

    /**
     * "party|component", e.g. "|BS_ERP" for a component without party; a missing part is empty.
     */
    @Override
    public String toString() {
        return String.join("|", StringUtils.defaultString(partyID), StringUtils.defaultString(componentID));
    }
}
