/*
 * Mutable request holding two test run result ids and one flag, with getters, setters and toString
 * generated by Lombok.
 */
package com.garravan.irt.common.dto.request;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class ChangeInterfaceMetadataRequest {
    
    private String manuallyMappedTestRunResultId;
    private String unexpectedTestRunResultId;
    private boolean applyChangesToAllSimilarMessages;
    
}
