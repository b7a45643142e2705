/*
 * Wraps a list of time-unit and interval pairs, with Lombok getters and setters.
 */
package com.garravan.irt.cpimessagestatistics.dto;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class MplTimeRangeResponse {

    private List<MplStatisticsTimeUnit> mplStatisticsTimeUnits;

}
