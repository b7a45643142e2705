/*
 * Holds the names of the per-organization properties the tracking service reads, the notification
 * email subject, and the descriptor of its Camel route: id, startup order and quartz source URI.
 */
package com.garravan.irt.service.agenthistory.constants;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;
import lombok.RequiredArgsConstructor;

@NoArgsConstructor(access = AccessLevel.PRIVATE)
public final class AgentHistoryConstants {
    public static final String ENABLE_CHANGES_DETECTION_FOR_CPI_AGENTS = "enableChangesDetectionForCpiAgents";

    public static final String EMAILS_TO_NOTIFY_ABOUT_DETECTED_CHANGES ="emailsToNotifyAboutDetectedChanges";

    public static final String BUILD_VERSION_TRACKING_EMAIL_NOTIFICATION_SUBJECT = "Build Version Updates: Summary of Recent Changes";

    public static class CoreRoutes {
        public static final Route BUILD_VERSIONS_TRACKING_ROUTE = Route.of(
            "agent-history/buildVersionsTrackingSchedulerRoute",
            48, "quartz://buildVersionsTrackingTimer?cron=0+0+*/8+*+*+?"
        );
    }

    /**
     * The constructor is private, so instances are made only through Route.of.
     */
    @RequiredArgsConstructor(access = AccessLevel.PRIVATE)
    public static class Route {
        public final String routeId;
        public final int order;
        public final String sourceChannel;

        public static Route of(
            final String routeId,
            final int order,
            final String sourceChannel
        ) {
            return new Route(routeId, order, sourceChannel);
        }
    }
}
