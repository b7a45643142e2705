/*
 * Holds the shared constants for collecting message processing logs: the selected response fields,
 * the status filters with and without a LogEnd time window, a GMT date format for that window, log
 * message templates, the batch size and the scheduler route definition.
 */
package com.garravan.irt.cpimessagestatistics.constants;

import java.util.TimeZone;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;
import lombok.RequiredArgsConstructor;

import org.apache.commons.lang3.time.FastDateFormat;

@NoArgsConstructor(access = AccessLevel.PRIVATE)
public final class MplStatisticsConstants {

    public static final String RESPONSE_MPL_FIELDS = "IntegrationFlowName,Status,CustomStatus,LogStart,LogEnd,Sender,Receiver";
    public static final String UPDATE = "UPDATE";
    public static final String INSERT = "INSERT";
    public static final String CONTENT_TYPE_CSV = "text/csv";
    public static final String CONTENT_DISPOSITION = "Content-disposition";
    /**
     * Takes two %s values, the window start (ge, inclusive) and end (lt, exclusive), so two
     * windows sharing a boundary never both match the same LogEnd.
     */
    public static final String FILTER = "(Status eq 'COMPLETED' or Status eq 'FAILED' or Status eq 'ESCALATED' or Status eq 'CANCELLED' or Status eq 'ABANDONED' or Status eq 'RETRY')" +
            " and (LogEnd ge datetime'%s') and (LogEnd lt datetime'%s')";
    public static final String NO_AVAILABLE_MSGS_FOR_CPI = "no available messages for cpi agent %s";
    public static final String FAILED_TO_FETCH_MSGS = "failed to fetch messages from agent %s";
    public static final String NO_NEW_MESSAGES = "there are no new mpls agent %s";
    public static final String RETRIEVAL_OPERATION_OF_MSGS_EXCEEDED_THE_LIMIT = "retrieval operation processed at %s found %d messages that exceeds the fetch limit %d, older messages will be skipped";
    /**
     * The same status set with no LogEnd bounds.
     */
    public static final String FILTER_FOR_INITIALIZATION = "(Status eq 'COMPLETED' or Status eq 'FAILED' or Status eq 'ESCALATED' or Status eq 'CANCELLED' or Status eq 'ABANDONED' or Status eq 'RETRY')";
    /**
     * FastDateFormat is thread-safe, so this single instance can be shared; it renders GMT times
     * with milliseconds for the datetime'%s' slots in FILTER.
     */
    public static final FastDateFormat DATE_FORMAT_FOR_CPI_MSGS_RETRIEVAL = FastDateFormat.getInstance("yyyy-MM-dd'T'HH:mm:ss.SSS", TimeZone.getTimeZone("GMT"));
    public static final String UTC = "UTC";
    /**
     * Page size for MplRetrievalExecutor: 2500 logs are fetched as pages of 1000, 1000 and 500.
     */
    public static final int MESSAGE_PROCESSING_LOG_THRESHOLD = 1000;

    public static class CoreRoutes {

        /**
         * The Quartz cron fires at second 0 of every fifth minute.
         */
        public static final Route MPL_STATS_CONFIG_ROUTE = Route.of(
                "cpi-message-statistics/mplStatisticsSchedulerRoute",
                47,
                "quartz://messageProcessingLogsTimer?cron=0+0/5+*+*+*+?"
        );

    }

    /**
     * Lombok generates the static factory Route.of(routeId, order, sourceChannel).
     */
    @RequiredArgsConstructor(staticName = "of")
    public static class Route {

        public final String routeId;
        public final int order;
        public final String sourceChannel;
    }
}
