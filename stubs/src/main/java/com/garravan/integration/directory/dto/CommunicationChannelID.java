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
public class CommunicationChannelID {

    private String partyID;
    private String componentID;
    private String channelID;

    /**
     * "party|component|channel"; a missing part is empty.
     */
    @Override
    public String toString() {
        return String.join(
            "|",
            StringUtils.defaultString(partyID),
            StringUtils.defaultString(componentID),
            StringUtils.defaultString(channelID)
        );
    }
}
