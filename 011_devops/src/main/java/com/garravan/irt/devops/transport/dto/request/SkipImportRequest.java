/*
 * Identifies a transport and the target landscape item whose import should be skipped.
 */
package com.garravan.irt.devops.transport.dto.request;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class SkipImportRequest {

    private String transportId;
    private String targetLandscapeItemId;
}
