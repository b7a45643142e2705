/*
 * Carries what is needed to compare objects of one transport item: the item id, the comparison
 * mode and an optional set of element names.
 */
package com.garravan.irt.devops.transport.dto.request;

import com.garravan.irt.devops.transport.diff.ComparisonMode;

import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class CompareObjectsRequest {

    private String transportItemId;

    /**
     * This default holds only with the no-argument constructor, while the other constructors store
     * whatever mode they are given.
     */
    private ComparisonMode comparisonMode = ComparisonMode.PAYLOAD_DIFF;

    private Set<String> elementNames;

    public CompareObjectsRequest(String transportItemId, ComparisonMode comparisonMode) {
        this.transportItemId = transportItemId;
        this.comparisonMode = comparisonMode;
    }
}
