// Stand-in for the SAP client library (com.garravan.integration, not served): plain data of the PI/PO Integration Directory API.
package com.garravan.integration.directory.dto;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.apache.commons.lang3.StringUtils;

/**
 * A receiver (or header mapping party) given by extractors for its party and component.
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode
public class CommunicationPartnerExtractor {

    private String communicationPartySchema;
    private String communicationPartyAgency;
    private Extractor communicationPartyExtractor;
    private Extractor communicationComponentExtractor;

    /**
     * "party|component" like CommunicationComponentID, each part the value of its extractor (the
     * context object name for context object extractors); a missing part is empty.
     */
    @Override
    public String toString() {
        return String.join("|", extractorText(communicationPartyExtractor), extractorText(communicationComponentExtractor));
    }

    private static String extractorText(Extractor extractor) {
        if (extractor == null) {
            return "";
        }
        return StringUtils.defaultString(StringUtils.isNotEmpty(extractor.getValue()) ? extractor.getValue() : extractor.getContextObjectName());
    }
}
