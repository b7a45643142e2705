/*
 * Bean of a time range as two instants; equality and hash code cover both dates, so two instances
 * with the same range are equal.
 */
package com.garravan.irt.cpimessagestatistics.dto;

import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * The time range a time unit can be shown for: from the start of its first period to the end of
 * the current one.
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode
@NoArgsConstructor
@AllArgsConstructor
public class MplStatisticsIntervalDto {

    private Date dateFrom;
    private Date dateTo;
}
