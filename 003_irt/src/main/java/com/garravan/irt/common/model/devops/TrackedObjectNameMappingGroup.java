/*
 * Pairs the source-side and target-side name mappings of a tracked object as a single serializable
 * value.
 */
package com.garravan.irt.common.model.devops;

import java.io.Serializable;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Builder
@NoArgsConstructor
@AllArgsConstructor(access = AccessLevel.PUBLIC)
@Data
@ToString
public class TrackedObjectNameMappingGroup implements Serializable {
    private TrackedObjectNameMapping sourceMapping;
    private TrackedObjectNameMapping targetMapping;
}
