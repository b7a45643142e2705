/*
 * Holds success, failed, other and retry counts and an aggregated computation time for one
 * agentId, runtime, iflowName, sender and receiver over a date range tagged with a time unit.
 */
package com.garravan.irt.common.model.cpimessagestatistics;

import com.garravan.irt.common.model.AbstractEntity;
import com.garravan.irt.common.model.enumeration.TimeUnit;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Lombok's equals and hashCode compare only the fields declared here and ignore inherited
 * AbstractEntity fields; the all-args constructor takes the fields in the order declared below.
 */
@Getter
@Setter
@ToString
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode
public class MplStatistics extends AbstractEntity {

    private TimeUnit timeUnit;
    private LocalDateTime dateRangeFrom;
    private LocalDateTime dateRangeTo;
    private String agentId;
    private String iflowName;
    private String sender;
    private String receiver;
    /**
     * These counters are primitives, so the no-args constructor leaves them at zero.
     */
    private int success;
    private int failed;
    private int other;
    private int retry;
    private String runtime;
    private int aggregatedComputationTime;

}
