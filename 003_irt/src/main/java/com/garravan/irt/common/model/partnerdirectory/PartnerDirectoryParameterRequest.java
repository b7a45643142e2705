/*
 * Request bean pairing metadata with a parameter value given as a string or as bytes; toString
 * excludes both values, so only the metadata appears when the request is logged.
 */
package com.garravan.irt.common.model.partnerdirectory;

import java.util.Optional;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@NoArgsConstructor
@AllArgsConstructor
public class PartnerDirectoryParameterRequest {

    private PartnerDirectoryParameterMetadata partnerDirectoryParameterMetadata;

    @ToString.Exclude
    private String value;

    @ToString.Exclude
    private byte[] valueBytes;

    /**
     * When the field is null this returns a new empty instance without storing it, so setters
     * called on that result change nothing held by the request.
     */
    public PartnerDirectoryParameterMetadata getPartnerDirectoryParameterMetadata() {
        if (Optional.ofNullable(partnerDirectoryParameterMetadata).isEmpty()) {
            return new PartnerDirectoryParameterMetadata();
        }
        return partnerDirectoryParameterMetadata;
    }
}
