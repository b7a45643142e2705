/*
 * Holds the identifier, order value and source endpoint URI of each core background route, each
 * packed into a Route. Most jobs come as a pair: a Quartz timer route that fires on a cron
 * schedule, and a SEDA route that does the work from an in-memory queue. The import and
 * change-tracking entries have only the queue side. The order values are distinct across all
 * constants here.
 */
package com.garravan.irt.common.jobs;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;
import lombok.RequiredArgsConstructor;

@NoArgsConstructor(access = AccessLevel.PRIVATE)
public final class Constants {

    public static class CoreRoutes {

        /**
         * Quartz cron, with '+' standing for spaces: second 0, minute 30, hour 2, every day, so it
         * fires daily at 02:30:00.
         */
        public static final Route METRICS_CLEANER_SCHEDULE_ROUTE = Route.of(
            "common/metricsCleanerSchedulerRoute",
            40, "quartz://metricsCleanerTimer?cron=0+30+2+*+*+?"
        );
        /**
         * purgeWhenStopping drops exchanges still queued when the consumer stops, so a stopped
         * route does not later run leftover cleanups.
         */
        public static final Route METRICS_CLEANER_ROUTE = Route.of(
            "common/metricsCleanerRoute",
            41, "seda:common/cleanMetrics?purgeWhenStopping=true"
        );
        /**
         * Fires every five minutes, at second 0 of minutes 0, 5, 10 and so on.
         */
        public static final Route CPI_IFLOW_STATUS_UPDATING_SCHEDULER_ROUTE = Route.of(
            "common/cpiIflowStatusUpdatingSchedulerRoute",
            42, "quartz://cpiIflowStatusUpdatingTimer?cron=0+0/5+*+*+*+?"
        );
        public static final Route CPI_IFLOW_STATUS_UPDATING_ROUTE = Route.of(
            "common/cpiIflowStatusUpdatingRoute",
            43, "seda:common/updateCpiIflowStatuses?purgeWhenStopping=true"
        );
        /**
         * Fires every ten minutes, at second 0 of minutes 0, 10, 20 and so on.
         */
        public static final Route AGENT_JMS_INTEGRATION_REFRESHER_SCHEDULER_ROUTE = Route.of(
            "common/agentJmsIntegrationRefresherSchedulerRoute",
            44, "quartz://agentJmsIntegrationRefresherTimer?cron=0+0/10+*+*+*+?"
        );
        public static final Route AGENT_JMS_INTEGRATION_REFRESHER_ROUTE = Route.of(
            "common/agentJmsIntegrationRefresherRoute",
            45, "seda:common/refreshAgentJmsIntegration?purgeWhenStopping=true"
        );
        /**
         * This queue has no purgeWhenStopping option, so stopping the consumer does not purge
         * queued imports.
         */
        public static final Route IMPORT_TEST_CASES_FROM_OLD_SYSTEM_ROUTE = Route.of(
            "common/importTestCasesFromOldSystemRoute",
            50, "seda:common/importTestCasesFromOldSystem"
        );
        public static final Route IMPORT_TESTING_TEMPLATES_FROM_OLD_SYSTEM_ROUTE = Route.of(
            "common/importTestingTemplatesFromOldSystemRoute",
            51, "seda:common/importTestingTemplatesFromOldSystem"
        );
        public static final Route CTT_SYNCHRONIZATION_FILTERING_ROUTE = Route.of(
            "changetracking/cttSynchronizationFilteringRoute",
            52, "seda:changetracking/cttSynchronizationFiltering"
        );

    }

    /**
     * Route.of takes routeId, order and sourceChannel in field order.
     */
    @RequiredArgsConstructor(staticName = "of")
    public static class Route {

        public final String routeId;
        /**
         * 40 to 45 go to the scheduled job pairs and 50 to 52 to the queue-only routes.
         */
        public final int order;
        /**
         * Endpoint URI the route consumes from, with endpoint options in its query string.
         */
        public final String sourceChannel;
    }
}
