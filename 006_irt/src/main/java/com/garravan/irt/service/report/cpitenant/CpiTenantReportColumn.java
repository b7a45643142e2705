/*
 * Fixed column layout of the tenant report. Each constant pairs its header text with a width in
 * characters. Declaration order is column order, because values() returns constants in that order.
 * The writer uses that order both to lay out the header and to place each row's cells by index, so
 * reordering constants moves whole columns.
 */
package com.garravan.irt.service.report.cpitenant;

import lombok.Getter;

@Getter
public enum CpiTenantReportColumn {

    PACKAGE("Package", 30),
    TECHNICAL_NAME("Technical Name", 40),
    DISPLAYED_NAME("Displayed Name", 40),
    OBJECT_TYPE("Type", 25),
    DESCRIPTION("Description", 60),
    CHANGED_BY("Changed By", 30),
    CHANGED_AT("Changed At", 20),
    LAST_TICKET("Last Ticket", 40),
    RUNTIME_STATUS("Runtime Status", 25),
    AGENT_TEST_CASES_COUNT("Agent Test Cases Count", 25),
    SENDER_ENDPOINTS("Sender Endpoints", 60),
    RECEIVER_ENDPOINTS("Receiver Endpoints", 60),
    PARENT_DEPENDENCY("Parent Dependency", 60),
    CHILDREN_DEPENDENCY("Children Dependency", 60),
    PARENT_ENDPOINTS("Parent Endpoints", 60),
    CHILD_ENDPOINTS("Child Endpoints", 60),
    LOCAL_RESOURCES("Local Resources", 60),
    EXTERNALIZED_PARAMETERS("Externalized Parameters", 60),
    PARTNER_DIRECTORY_OBJECTS("Partner Directory Objects", 60),
    SECURITY_CONTENT_OBJECTS("Security Content Objects", 60),
    TAGS("Tags", 30),
    /**
     * The empty name leaves this last column without a heading, yet each row still writes the
     * item's error text there.
     */
    REPORT_GENERATION_ERROR("", 50);

    private final String columnName;
    private final int columnWidth;

    CpiTenantReportColumn(String columnName, int columnWidth) {
        this.columnName = columnName;
        this.columnWidth = columnWidth;
    }

    /**
     * values() returns a fresh array on each call, so changing the result does not affect other
     * callers.
     */
    public static CpiTenantReportColumn[] getCpiTenantReportColumns() {
        return CpiTenantReportColumn.values();
    }
}
