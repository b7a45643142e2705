/*
 * Holds the messages the scheduled-import validator records when it rejects a transport, an error
 * text for a failed retrieval, and the Camel route settings used by the scheduled-import router.
 * The formatted messages take String.format arguments, and each needs its arguments in a set
 * order.
 */
package com.garravan.irt.devops.transport.scheduledimport.constants;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.NoArgsConstructor;

@NoArgsConstructor(access = AccessLevel.PRIVATE)
public final class ScheduledImportConstants {

    public static final String TRANSPORT_NOT_POSSIBLE_TO_IMPORT_MSG = "Is not possible to import.";
    public static final String TRANSPORT_POSSIBLE_TO_ROLLBACK_MSG = "Is possible to rollback.";
    public static final String TRANSPORT_CONTAINS_NOT_IMPORTED_YET_ITEMS_MSG = "Contains items that are not in the status 'Not imported yet'.";
    /**
     * Arguments in order: the transport's technical id, then the landscape's platform.
     */
    public static final String LANDSCAPE_NOT_SUPPORTED_ERROR_MSG = "Transport '%s' on '%s' platform is not eligible for scheduled imports. Check if references a composite landscape.";
    /**
     * Arguments in order: the landscape name, then its platform; the same order applies to the
     * next message.
     */
    public static final String LANDSCAPE_NOT_WITH_ITM_ERROR_MSG = "The landscape '%s' on '%s' platform does not use Integrated Transport Management.";
    public static final String PI_NON_BINARY = "The landscape '%s' on '%s' platform in not binary.";
    public static final String NOT_SUPPORTED_PLATFORM_ERROR_MSG = "Transport in on platform '%s' that is not supported.";

    public static final String COULD_NOT_RETRIEVE_TRANSPORTS_MSG = "Unable to retrieve transports eligible for scheduled imports.";

    /**
     * Route.of takes routeId, order and sourceChannel in that order, following the order in which
     * the fields are declared.
     */
    @AllArgsConstructor(staticName = "of")
    public static class Route {

        public final String routeId;
        public final int order;
        public final String sourceChannel;

    }

    public static class CoreRoutes {

        /**
         * The Quartz cron fires at second 0 of every fifth minute; 49 is the route's Camel startup
         * order.
         */
        public static final Route SCHEDULED_IMPORT_ROUTE = Route.of("scheduled-import/importSchedulerRoute", 49, "quartz://scheduledImportTimer?cron=0 0/5 * * * ?");

    }
}
