/*
 * Describes an interval from dateFrom to dateTo for an agentId and runtime, with Lombok accessors,
 * constructors, toString and field-based equality.
 */
package com.garravan.irt.common.model.cpimessagestatistics;

import com.garravan.irt.common.model.AbstractEntity;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Equality ignores inherited fields; the all-args constructor takes dateFrom, dateTo, agentId,
 * runtime in that order.
 */
@Getter
@Setter
@ToString
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode
public class MplStatisticsGap extends AbstractEntity {

    private LocalDateTime dateFrom;
    private LocalDateTime dateTo;
    private String agentId;
    private String runtime;

}
