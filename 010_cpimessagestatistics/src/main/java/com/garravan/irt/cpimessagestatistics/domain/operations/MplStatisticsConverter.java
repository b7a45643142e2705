/*
 * Converts stored MplStatistics and MplStatisticsGap rows into their DTOs, one DTO per row in
 * input order. Both list mappers turn each UTC LocalDateTime into a Date instant through toDate.
 * toUtcLocalDateTime is the inverse, for dates travelling the other way.
 */
package com.garravan.irt.cpimessagestatistics.domain.operations;

import com.garravan.irt.common.model.cpimessagestatistics.MplStatistics;
import com.garravan.irt.common.model.cpimessagestatistics.MplStatisticsGap;
import com.garravan.irt.cpimessagestatistics.dto.MplStatisticsDto;
import com.garravan.irt.cpimessagestatistics.dto.MplStatisticsGapDto;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

/**
 * Stored statistics and gaps hold UTC wall-clock times; the DTOs carry them as instants.
 */
@NoArgsConstructor(access = AccessLevel.PRIVATE)
public final class MplStatisticsConverter {

    /**
     * One DTO per stored row, in the given order. The returned list is mutable.
     */
    public static List<MplStatisticsDto> mapMplStatisticsToMplStatisticsDto(List<MplStatistics> mplStatistics) {
        // A null input gives an empty list rather than null, so callers can iterate the result
        // directly.
        List<MplStatisticsDto> mplStatisticsDtos = new ArrayList<>();
        if (mplStatistics == null) {
            return mplStatisticsDtos;
        }
        for (MplStatistics statistics : mplStatistics) {
            MplStatisticsDto mplStatisticsDto = new MplStatisticsDto();
            // The stored time unit goes into the DTO's unit field. Every other value, the counts
            // included, is copied unchanged.
            mplStatisticsDto.setUnit(statistics.getTimeUnit());
            mplStatisticsDto.setDateFrom(toDate(statistics.getDateRangeFrom()));
            mplStatisticsDto.setDateTo(toDate(statistics.getDateRangeTo()));
            mplStatisticsDto.setAgentId(statistics.getAgentId());
            mplStatisticsDto.setIflowName(statistics.getIflowName());
            mplStatisticsDto.setSender(statistics.getSender());
            mplStatisticsDto.setReceiver(statistics.getReceiver());
            mplStatisticsDto.setSuccess(statistics.getSuccess());
            mplStatisticsDto.setAggregatedComputationTime(statistics.getAggregatedComputationTime());
            mplStatisticsDto.setFailed(statistics.getFailed());
            mplStatisticsDto.setOther(statistics.getOther());
            mplStatisticsDto.setRetry(statistics.getRetry());
            mplStatisticsDtos.add(mplStatisticsDto);
        }
        return mplStatisticsDtos;
    }

    /**
     * Same contract as the statistics mapper: a null input gives an empty list, and the output
     * keeps the input order with one DTO per gap.
     */
    public static List<MplStatisticsGapDto> mapMplStatisticsGapToMplStatisticsGapDto(List<MplStatisticsGap> mplStatisticsGaps) {
        List<MplStatisticsGapDto> mplStatisticsGapDtos = new ArrayList<>();
        if (mplStatisticsGaps == null) {
            return mplStatisticsGapDtos;
        }
        for (MplStatisticsGap mplStatisticsGap : mplStatisticsGaps) {
            // The all-args constructor is positional (dateFrom, dateTo, agentId, runtime, the
            // DTO's field order), so reordering those fields would swap values without an error.
            mplStatisticsGapDtos.add(new MplStatisticsGapDto(
                toDate(mplStatisticsGap.getDateFrom()),
                toDate(mplStatisticsGap.getDateTo()),
                mplStatisticsGap.getAgentId(),
                mplStatisticsGap.getRuntime()
            ));
        }
        return mplStatisticsGapDtos;
    }

    /**
     * Reads the wall-clock value as UTC. A stored 10:00 becomes the instant 10:00Z, which a client
     * in UTC+2 shows as 12:00. Null stays null.
     */
    public static Date toDate(LocalDateTime utcDateTime) {
        return utcDateTime != null ? Date.from(utcDateTime.toInstant(ZoneOffset.UTC)) : null;
    }

    /**
     * Inverse of toDate. A LocalDateTime sent through toDate and back loses only the digits below
     * a millisecond, which Date cannot hold.
     */
    public static LocalDateTime toUtcLocalDateTime(Date date) {
        return date != null ? LocalDateTime.ofInstant(date.toInstant(), ZoneOffset.UTC) : null;
    }
}
