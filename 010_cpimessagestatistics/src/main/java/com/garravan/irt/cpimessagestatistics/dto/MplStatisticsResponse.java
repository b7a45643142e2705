/*
 * Bundles statistics entries, gap entries and a gaps flag, with Lombok accessors and constructors.
 */
package com.garravan.irt.cpimessagestatistics.dto;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
public class MplStatisticsResponse {

    private List<MplStatisticsDto> mplStatisticsDtos;
    private List<MplStatisticsGapDto> mplStatisticsGapDtos;
    /**
     * This flag is stored separately and is not derived from the gap list.
     */
    private boolean containsGaps;

}
