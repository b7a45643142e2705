/*
 * Serializable value object naming a test system, landscape and target landscape item for a run,
 * with Lombok-generated accessors, builder and constructors.
 */
package com.garravan.irt.common.dto.request;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class RunOnCriteria implements Serializable {

    private String testSystemId;
    private String landscapeId;
    private String targetLandscapeItemId;

    @Deprecated
    private String landscapeItemSystemDescription;
}
