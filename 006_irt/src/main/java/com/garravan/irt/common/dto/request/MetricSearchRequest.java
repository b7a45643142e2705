/*
 * Turns a metric query for an agent and metric type into a MetricSearchCriteria. The criteria
 * cover a window that ends at toDate and reaches back by the chosen TimePeriod. The nested enum
 * maps each period both to its start date and to a cap on chart points. When a caller sets neither
 * field, the window is the hour ending when the request object was built.
 */
package com.garravan.irt.common.dto.request;

import com.garravan.irt.common.dto.criteria.MetricSearchCriteria;
import com.garravan.irt.common.model.enumeration.MetricType;
import com.garravan.irt.common.model.exception.ApplicationModelException;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.lang3.time.DateUtils;

@Getter
@Setter
@ToString
public class MetricSearchRequest {

    private String agentId;
    private MetricType metricType;
    private TimePeriod timePeriod = TimePeriod.ONE_HOUR;
    /**
     * Set when this object is constructed, not when the search runs. A null set here makes
     * DateUtils throw when the start date is computed.
     */
    private Date toDate = new Date();

    /**
     * Derives the start by subtracting the period from toDate; for example, ONE_DAY with toDate at
     * 12:00 gives 12:00 on the previous day. Organization id, agent id and metric type are copied
     * unchanged.
     */
    public MetricSearchCriteria toMetricSearchCriteria(String organizationId) {
        Date fromDate = TimePeriod.getDateByTimePeriod(timePeriod, toDate);
        MetricSearchCriteria metricSearchCriteria = new MetricSearchCriteria(organizationId);
        metricSearchCriteria.setAgentId(agentId);
        metricSearchCriteria.setFromDate(fromDate);
        metricSearchCriteria.setToDate(toDate);
        metricSearchCriteria.setMetricType(metricType);
        return metricSearchCriteria;
    }

    public enum TimePeriod {

        ONE_HOUR, SIX_HOURS, TWELVE_HOURS,
        ONE_DAY, TWO_DAYS, FOUR_DAYS, SEVEN_DAYS, FOURTEEN_DAYS, THIRTY_DAYS;

        /**
         * Returns a new Date and leaves the argument untouched. A null period throws at the switch
         * before any case is reached.
         */
        public static Date getDateByTimePeriod(TimePeriod period, Date date) {
            switch (period) {
                case ONE_HOUR:
                    return DateUtils.addHours(date, -1);
                case SIX_HOURS:
                    return DateUtils.addHours(date, -6);
                case TWELVE_HOURS:
                    return DateUtils.addHours(date, -12);
                case ONE_DAY:
                    return DateUtils.addDays(date, -1);
                case TWO_DAYS:
                    return DateUtils.addDays(date, -2);
                case FOUR_DAYS:
                    return DateUtils.addDays(date, -4);
                case SEVEN_DAYS:
                    return DateUtils.addDays(date, -7);
                case FOURTEEN_DAYS:
                    return DateUtils.addDays(date, -14);
                case THIRTY_DAYS:
                    return DateUtils.addDays(date, -30);
                default:
                    throw new ApplicationModelException(String.format("Value %s is not expected", period));
            }
        }

        /**
         * Caps chart points per period. Up to one day this is one point per 5 minutes; longer
         * periods use a flatter cap, which widens the spacing. For example, THIRTY_DAYS allows 360
         * points, which is one every 2 hours.
         */
        public static int getMaxNumberOfPointsByTimePeriod(TimePeriod period) {
            switch (period) {
                case ONE_HOUR:
                    // 1 point per 5 minutes * 1 hour = 12 points
                    return 12;
                case SIX_HOURS:
                    // 1 point per 5 minutes * 6 hours = 72 points
                    return 72;
                case TWELVE_HOURS:
                    // 1 point per 5 minutes * 12 hours = 144 points
                    return 144;
                case ONE_DAY:
                    // 1 point per 5 minutes * 24 hours = 288 points
                    return 288;
                // Two and four days keep the one-day cap of 288, which spaces points 10 and 20
                // minutes apart.
                case TWO_DAYS:
                    return 288;
                case FOUR_DAYS:
                    return 288;
                case SEVEN_DAYS:
                    // 336 points over seven days is one every 30 minutes; over fourteen days it is
                    // one per hour.
                    return 336;
                case FOURTEEN_DAYS:
                    return 336;
                case THIRTY_DAYS:
                    return 360;
                default:
                    throw new ApplicationModelException(String.format("Value %s is not expected", period));
            }
        }
    }
}
