/*
 * Plain bean for one gap: its time range as instants, the agent id and the runtime; the all-args
 * constructor takes them in field order.
 */
package com.garravan.irt.cpimessagestatistics.dto;

import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@NoArgsConstructor
@AllArgsConstructor
public class MplStatisticsGapDto {

    private Date dateFrom;
    private Date dateTo;
    private String agentId;
    private String runtime;
}
