/*
 * Mutable holder for one row of the tenant report, filled through setters and read by the writer's
 * createOverviewRow. Each list field becomes one cell with its entries on separate lines. A null
 * changedAt or agentTestCasesCount gives an empty cell, as does any other null.
 */
package com.garravan.irt.service.report.cpitenant;

import java.util.Date;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class CpiTenantReportItem {

    private String packageName;
    private String technicalName;
    private String displayedName;
    private String objectType;
    private String description;
    private String changedBy;
    private Date changedAt;
    private String runtimeStatus;
    private String lastTicket;
    private Integer agentTestCasesCount;
    private List<String> senderEndpoints;
    private List<String> receiverEndpoints;
    private List<String> childrenDependency;
    private List<String> childEndpoints;
    private List<String> parentDependency;
    private List<String> parentEndpoints;
    private List<String> localResources;
    /**
     * This field fills the Externalized Parameters column, and securityObjects fills the Security
     * Content Objects column.
     */
    private List<String> iflowConfigurationParameters;
    private List<String> partnerDirectoryObjects;
    private List<String> securityObjects;
    private List<String> tags;
    private String reportGenerationError;
}
