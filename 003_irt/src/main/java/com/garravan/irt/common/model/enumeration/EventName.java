/*
 * Defines event names with display titles and groups them by EventType through a single switch.
 * EventType builds its type-to-names maps by calling getEventNameListByEventType once for each
 * type. A new constant therefore appears in those maps only after it is added to one of the cases
 * here. No state is shared between calls, because each call builds its list from constants alone.
 */
package com.garravan.irt.common.model.enumeration;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import lombok.Getter;

public enum EventName {
    CREATED("Created"),
    CHANGED("Changed"),
    DELETED("Deleted"),
    IMPORT_TESTING_TEMPLATES("Import test suites"),
    IMPORT_TEST_CASES("Import test cases"),
    INTEGRATION_DIRECTORY_CONNECTION_TEST("Integration directory connection test"),
    JMS_FACTORY_ACCESS_TEST("JMS Factory access test"),
    JMS_QUEUE_ACCESS_TEST("JMS Queue access test"),
    JMS_SENDING_MESSAGE_TEST("JMS sending message test"),
    JMS_RECEIVING_MESSAGE_TEST("JMS receiving message test"),
    USER_LOGON("User logon"),
    USER_LOGON_FAILED("User logon failed"),
    USER_LOGOUT("User logout"),
    SAP_LOG_MODULE_ADDED("SAP Log Module added"),
    SAP_LOG_MODULE_REMOVED("SAP Log Module removed"),
    GARRAVAN_AGENT_MODULE_ADDED("Garravan Agent Module added"),
    GARRAVAN_AGENT_MODULE_REMOVED("Garravan Agent Module removed"),
    BI_AND_AM_LOGGING_ENABLED("BI and AM logging enabled"),
    ROLES_UPDATED("Roles updated"),
    PASSWORD_UPDATED("Password updated"),
    ACCOUNT_CREATED("Account created"),
    ACCOUNT_DEACTIVATION("Account deactivated"),
    ACCOUNT_DELETION("Account deleted"),
    LANDSCAPE_UPDATED("Landscape updated"),
    REPLICATION("Replication"),
    WEBHOOK_SUCCESSFUL("Webhook integration is successful"),
    WEBHOOK_FAILED("Webhook integration failed"),
    START_XSLT_PROCESSING("XSLT processing is started in the 'Garravan tool' mode");

    /**
     * Human-readable label that is set explicitly and not derived from the constant name, so
     * IMPORT_TESTING_TEMPLATES shows as "Import test suites".
     */
    @Getter
    private final String title;

    EventName(String title) {
        this.title = title;
    }

    /**
     * Builds a new list on every call. A null type throws NullPointerException from the switch.
     * Every returned list is fixed-size or immutable, so callers cannot add elements and must copy
     * a list before extending it.
     */
    public static List<EventName> getEventNameListByEventType(EventType eventType) {
        List<EventName> eventNames;
        switch (eventType) {
            case AGENT_CONFIG_TEST:
                eventNames = Arrays.asList(
                        INTEGRATION_DIRECTORY_CONNECTION_TEST,
                        JMS_FACTORY_ACCESS_TEST,
                        JMS_QUEUE_ACCESS_TEST,
                        JMS_SENDING_MESSAGE_TEST,
                        JMS_RECEIVING_MESSAGE_TEST
                );
                break;
            case PI_MODULE_MANAGEMENT:
                eventNames = Arrays.asList(
                        SAP_LOG_MODULE_ADDED,
                        SAP_LOG_MODULE_REMOVED,
                        GARRAVAN_AGENT_MODULE_ADDED,
                        GARRAVAN_AGENT_MODULE_REMOVED
                );
                break;
            case PI_SCENARIO_LOGGING_CONFIGURATION_UPDATE:
                // Returns an immutable one-element list, because this type has a single event
                // name.
                eventNames = Collections.singletonList(BI_AND_AM_LOGGING_ENABLED);
                break;
            // Shares JMS_QUEUE_ACCESS_TEST and JMS_SENDING_MESSAGE_TEST with AGENT_CONFIG_TEST, so
            // one name can belong to more than one type and the lists are not disjoint.
            case BOOTSTRAP:
                eventNames = Arrays.asList(
                        JMS_QUEUE_ACCESS_TEST,
                        JMS_SENDING_MESSAGE_TEST
                );
                break;
            case OBJECT_LIFECYCLE:
                eventNames = Arrays.asList(
                        CREATED,
                        CHANGED,
                        DELETED
                );
                break;
            case IMPORT_FROM_OLD_SYSTEM:
                eventNames = Arrays.asList(
                        IMPORT_TESTING_TEMPLATES,
                        IMPORT_TEST_CASES
                );
                break;
            case USER_MANAGEMENT:
                eventNames = Arrays.asList(
                        ROLES_UPDATED,
                        PASSWORD_UPDATED,
                        ACCOUNT_CREATED,
                        ACCOUNT_DEACTIVATION,
                        ACCOUNT_DELETION
                );
                break;
            case DEV_OPS:
                eventNames = Arrays.asList(
                        LANDSCAPE_UPDATED,
                        REPLICATION
                );
                break;
            case WEBHOOK_INTEGRATION:
                eventNames = Arrays.asList(
                        WEBHOOK_SUCCESSFUL,
                        WEBHOOK_FAILED
                );
                break;
            // CONFIG_TEST, MESSAGE_CHANGE_LOG, AUTHENTICATION and IDE reach this branch and get an
            // empty list. Any EventType constant added later without its own case gets an empty
            // list too.
            default:
                eventNames = Collections.emptyList();
                break;
        }
        return eventNames;
    }
}
