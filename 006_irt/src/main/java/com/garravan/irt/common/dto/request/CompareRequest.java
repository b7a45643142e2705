/*
 * Request naming two object ids to compare, with two boolean options that default to false when
 * unset.
 */
package com.garravan.irt.common.dto.request;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class CompareRequest {
    private String firstObjectId;
    private String secondObjectId;
    private boolean keepOrderOfTrackedObjects;
    private boolean compareInternalPayloads;
}
