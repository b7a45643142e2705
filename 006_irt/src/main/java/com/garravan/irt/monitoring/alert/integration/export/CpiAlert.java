/*
 * CPI export form. Flow and package fields come from the scenario part of the metadata, message
 * fields from its message part, and the error fields from the metadata itself.
 */
package com.garravan.irt.monitoring.alert.integration.export;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Export form of CPI message and scenario alerts.
 */
@Getter
@Setter
@ToString(callSuper = true)
public class CpiAlert extends AlertDto {

    /**
     * Stays null when the metadata had no scenario part.
     */
    private String integrationFlowId;
    private String integrationFlowName;
    private String integrationFlowVersion;
    private String integrationPackageTechnicalName;
    private String integrationPackageDisplayedName;
    /**
     * This field and those after it up to alternateWebLink stay null when the metadata had no
     * message part.
     */
    private String messageId;
    private String lastErrorModelStepId;
    private String status;
    private String customStatus;
    private Date logStart;
    private Date logEnd;
    private String applicationMessageId;
    private String sender;
    private String receiver;
    private String alternateWebLink;
    private String errorMessage;
    private String simplifiedErrorMessage;
    private String errorHash;
}
