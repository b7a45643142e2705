/*
 * Pair of a PI channel id and an iFlow element id. Lombok equality over both fields lets mappings
 * be compared or placed in sets.
 */
package com.garravan.irt.devops.pitocpimigration.dto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Links a PI communication channel to the iFlow element that replaces it.
 */
@Getter
@Setter
@Builder
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode
@ToString
public class ChannelMapping {

    private String piChannelId;
    private String iflowElementId;
}
