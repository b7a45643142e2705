/*
 * Describes which channel an XSLT applies to, by direction, adapter type, component, interface,
 * channel and retry flag. The generated equals and hashCode compare all six fields, so equal keys
 * match in hash-based collections.
 */
package com.garravan.irt.devops.pitocpimigration.conversion.xslt;

import com.garravan.integration.directory.dto.CommunicationChannelDirection;
import com.garravan.irt.common.model.enumeration.AdapterType;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Getter
@EqualsAndHashCode
@ToString
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class XsltKey {
    private CommunicationChannelDirection direction;
    private AdapterType adapterType;
    private String component;
    private String interfaceNameAndNs;
    private String channel;
    /**
     * Builder-made keys get false here through the boolean default, and both factories set the
     * flag explicitly.
     */
    private boolean onlyForRetry = false;

    /**
     * Makes a non-retry key, leaving component, interface and channel null.
     */
    public static XsltKey of(CommunicationChannelDirection direction, AdapterType adapterType) {
        return XsltKey.of(direction, adapterType, false);
    }

    public static XsltKey of(CommunicationChannelDirection direction, AdapterType adapterType, boolean onlyForRetry) {
        return XsltKey.builder()
            .direction(direction)
            .adapterType(adapterType)
            .onlyForRetry(onlyForRetry)
            .build();
    }
}
