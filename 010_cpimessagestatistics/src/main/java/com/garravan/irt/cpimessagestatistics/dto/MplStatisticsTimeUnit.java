/*
 * Pairs a time unit with an interval; the generated equals and hashCode use both mutable fields,
 * so don't change them while an instance sits in a hash set or map.
 */
package com.garravan.irt.cpimessagestatistics.dto;

import com.garravan.irt.common.model.enumeration.TimeUnit;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
@EqualsAndHashCode
public class MplStatisticsTimeUnit {

    private TimeUnit timeUnit;
    private MplStatisticsIntervalDto mplStatisticsIntervalDto;

}
