/*
 * Lists event categories and decides which ones each user role can see: every role sees a fixed
 * common set, and IRT_ADMIN also sees the admin-only set. The mapping methods pair each visible
 * type with its names from EventName. Role filtering therefore happens here, while name grouping
 * happens there.
 */
package com.garravan.irt.common.model.enumeration;

import com.garravan.irt.common.util.IrtUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public enum EventType {

    BOOTSTRAP,
    CONFIG_TEST,
    AGENT_CONFIG_TEST,
    PI_MODULE_MANAGEMENT,
    PI_SCENARIO_LOGGING_CONFIGURATION_UPDATE,
    MESSAGE_CHANGE_LOG,
    OBJECT_LIFECYCLE,
    IMPORT_FROM_OLD_SYSTEM,
    AUTHENTICATION,
    USER_MANAGEMENT,
    DEV_OPS,
    WEBHOOK_INTEGRATION,
    IDE;

    /**
     * Holds eleven of the thirteen constants in declaration order, which is every type except
     * AUTHENTICATION and USER_MANAGEMENT.
     */
    private static final Set<EventType> COMMON_EVENT_TYPES;

    /**
     * Types that are added only for IRT_ADMIN.
     */
    private static final Set<EventType> ADMIN_SPECIFIC_EVENT_TYPES;

    static {
        COMMON_EVENT_TYPES = IrtUtils.linkedHashSet(
                BOOTSTRAP,
                CONFIG_TEST,
                AGENT_CONFIG_TEST,
                PI_MODULE_MANAGEMENT,
                PI_SCENARIO_LOGGING_CONFIGURATION_UPDATE,
                MESSAGE_CHANGE_LOG,
                OBJECT_LIFECYCLE,
                IMPORT_FROM_OLD_SYSTEM,
                DEV_OPS,
                WEBHOOK_INTEGRATION,
                IDE
        );
        ADMIN_SPECIFIC_EVENT_TYPES = IrtUtils.linkedHashSet(
                AUTHENTICATION,
                USER_MANAGEMENT
        );
    }

    public static List<EventType> list() {
        return Arrays.asList(values());
    }

    /**
     * Covers all thirteen types regardless of role, including those whose name list is empty.
     * HashMap keeps no ordering.
     */
    public static Map<EventType, List<EventName>> createEventTypeToEventNamesMapping() {
        Map<EventType, List<EventName>> possibleEventTypeAndNames = new HashMap<>();
        for (EventType eventType : list()) {
            possibleEventTypeAndNames.put(eventType, EventName.getEventNameListByEventType(eventType));
        }

        return possibleEventTypeAndNames;
    }

    /**
     * An empty role list yields an empty map, and a null list throws NullPointerException during
     * iteration.
     */
    public static Map<EventType, List<EventName>> createEventTypeToEventNamesMapping(List<UserRole> userRoles) {
        Map<EventType, List<EventName>> possibleEventTypeAndNames = new HashMap<>();
        Set<EventType> availableEventTypesByUserRoles = getAvailableEventTypesByUserRoles(userRoles);
        for (EventType eventType : list()) {
            if (availableEventTypesByUserRoles.contains(eventType)) {
                possibleEventTypeAndNames.put(eventType, EventName.getEventNameListByEventType(eventType));
            }
        }

        return possibleEventTypeAndNames;
    }

    public static Set<EventType> getAvailableEventTypesByUserRole(UserRole role) {
        // Copies the common set so the caller can change the result without altering the shared
        // static set. The common types come first, then the admin types.
        Set<EventType> eventTypes = new LinkedHashSet<>(COMMON_EVENT_TYPES);

        //add event types for admin users
        if (role == UserRole.IRT_ADMIN) {
            eventTypes.addAll(ADMIN_SPECIFIC_EVENT_TYPES);
        }

        return eventTypes;
    }

    /**
     * Returns the union over all roles. A list containing IRT_ADMIN gives 13 types, any non-empty
     * list without it gives 11, and an empty list gives none.
     */
    public static Set<EventType> getAvailableEventTypesByUserRoles(List<UserRole> roles) {
        Set<EventType> eventTypes = new LinkedHashSet<>();
        for (UserRole role : roles) {
            eventTypes.addAll(getAvailableEventTypesByUserRole(role));
        }

        return eventTypes;
    }

}
