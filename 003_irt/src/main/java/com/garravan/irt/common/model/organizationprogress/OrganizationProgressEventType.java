/*
 * Lists organization progress milestones, some in PRO and CPI pairs, and offers four static
 * lookups that each pick the member of one pair that matches a Platform.
 */
package com.garravan.irt.common.model.organizationprogress;

import com.garravan.irt.common.model.enumeration.Platform;

public enum OrganizationProgressEventType {
    SYSTEM_STARTED,

    PRO_AGENT_CREATED,
    CPI_AGENT_CREATED,

    PRO_AGENT_TEST_SUCCESSFUL,
    CPI_AGENT_TEST_SUCCESSFUL,

    EM_TEST_CASE_CREATED,
    TEST_CASE_CREATED,
    TEST_CASE_MIGRATED_FROM_PI_TO_CPI,

    TEST_RUN_CREATED,
    TEST_RUN_SUCCESSFUL,

    EM_TEST_RUN_CREATED,
    EM_TEST_RUN_SUCCESSFUL,

    PRO_TICKET_CREATED,
    CPI_TICKET_CREATED,

    PRO_TRANSPORT_CREATED,
    CPI_TRANSPORT_CREATED,

    PRO_TRANSPORT_IMPORTED,
    CPI_TRANSPORT_IMPORTED,

    MIGRATION_REPORT,

    GROOVY_SCRIPT_TESTED,
    XSLT_MAPPING_TESTED_ON_GARRAVAN_TOOL,
    XSLT_MAPPING_TESTED_ON_IFLOW,
    IFLOW_UPDATED_FROM_IDE,
    EVENT_MESH_INT_OBJECT_CREATED;

    /**
     * Platform values other than PRO and CPI fall through the switch and return null, so callers
     * must handle null; a null platform makes the switch throw NullPointerException.
     */
    public static OrganizationProgressEventType getAgentCreatedEventByPlatform(Platform platform) {
        switch (platform) {
            case PRO:
                return PRO_AGENT_CREATED;
            case CPI:
                return CPI_AGENT_CREATED;
        }
        return null;
    }

    /**
     * Same pattern for tickets: PRO gives PRO_TICKET_CREATED, CPI gives CPI_TICKET_CREATED, any
     * other value gives null.
     */
    public static OrganizationProgressEventType getTicketCreatedEventByPlatform(Platform platform) {
        switch (platform) {
            case PRO:
                return PRO_TICKET_CREATED;
            case CPI:
                return CPI_TICKET_CREATED;
        }
        return null;
    }

    /**
     * Same pattern for transport creation, with null for any platform other than PRO or CPI.
     */
    public static OrganizationProgressEventType getTransportCreatedEventByPlatform(Platform platform) {
        switch (platform) {
            case PRO:
                return PRO_TRANSPORT_CREATED;
            case CPI:
                return CPI_TRANSPORT_CREATED;
        }
        return null;
    }

    /**
     * Same pattern for transport import, with null for any platform other than PRO or CPI.
     */
    public static OrganizationProgressEventType getTransportImportedEventByPlatform(Platform platform) {
        switch (platform) {
            case PRO:
                return PRO_TRANSPORT_IMPORTED;
            case CPI:
                return CPI_TRANSPORT_IMPORTED;
        }
        return null;
    }
}
