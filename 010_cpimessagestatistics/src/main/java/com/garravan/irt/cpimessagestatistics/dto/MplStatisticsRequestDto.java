/*
 * Groups agent id, date range, runtime and time unit, with Lombok accessors, toString and
 * constructors.
 */
package com.garravan.irt.cpimessagestatistics.dto;

import com.garravan.irt.common.model.enumeration.TimeUnit;

import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Builder
@Getter
@Setter
@ToString
@NoArgsConstructor
@AllArgsConstructor
public class MplStatisticsRequestDto {

    private String agentId;
    private Date dateFrom;
    private Date dateTo;
    private String runtime;
    private TimeUnit timeUnit;

}
