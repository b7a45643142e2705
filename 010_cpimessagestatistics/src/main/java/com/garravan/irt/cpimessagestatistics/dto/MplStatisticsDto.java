/*
 * Mutable statistics entry holding a time unit, a date range, descriptive strings and int
 * counters, with Lombok getters and setters only.
 */
package com.garravan.irt.cpimessagestatistics.dto;

import com.garravan.irt.common.model.enumeration.TimeUnit;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class MplStatisticsDto {

    private TimeUnit unit;

    private Date dateFrom;
    private Date dateTo;

    private String agentId;
    private String iflowName;
    private String displayedName;
    private String sender;
    private String receiver;
    /**
     * The counters are primitive ints, so unset values read as 0 rather than null.
     */
    private int success;
    private int aggregatedComputationTime;
    private int failed;
    private int other;
    private int retry;

}
