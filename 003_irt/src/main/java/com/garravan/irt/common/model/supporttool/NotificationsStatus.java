/*
 * Notification states: undefined, planned, sent, not sent, or not to be sent. A helper groups the
 * sent and planned states together.
 */
package com.garravan.irt.common.model.supporttool;

public enum NotificationsStatus {

    NOT_DEFINED,
    NOTIFICATIONS_WILL_BE_SENT,
    NOTIFICATIONS_WERE_SENT,
    NOTIFICATIONS_WERE_NOT_SENT,
    NOTIFICATIONS_SHOULD_NOT_BE_SENT;

    /**
     * True for statuses whose notifications went out or are still to go out; null gives false.
     */
    public static boolean areNotificationsSentOrPlanned(NotificationsStatus notificationsStatus) {
        return notificationsStatus == NOTIFICATIONS_WILL_BE_SENT || notificationsStatus == NOTIFICATIONS_WERE_SENT;
    }
}
