// Stand-in for the SAP client library (com.garravan.integration, not served): plain data of the PI/PO Integration Directory API.
package com.garravan.integration.directory.dto;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * A receiver (or header mapping party) given by extractors for its party and component.
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode
@ToString
public class CommunicationPartnerExtractor {

    private String communicationPartySchema;
    private String communicationPartyAgency;
    private Extractor communicationPartyExtractor;
    private Extractor communicationComponentExtractor;
}
