/*
 * Request pairing an old and a new payload id with a set of element names, so a name appears at
 * most once.
 */
package com.garravan.irt.common.dto.request;

import java.util.Set;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class CompareSimplifiedIFlowsPartsRequest {
    
    private String oldPayloadId;
    private String newPayloadId;
    private Set<String> elementNames;

}
