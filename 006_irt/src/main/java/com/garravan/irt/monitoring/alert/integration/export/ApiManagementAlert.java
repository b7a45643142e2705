/*
 * Export form of an API management alert, adding request, proxy and error details to the common
 * fields and including the superclass fields in toString. The property order lists the inherited
 * fields first, then this class's own.
 */
package com.garravan.irt.monitoring.alert.integration.export;

import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Attachments is not in the list, so Jackson writes it after the listed properties, following
 * errorHash.
 */
@Getter
@Setter
@ToString(callSuper = true)
@JsonPropertyOrder({"agentSystemId", "platform", "alertType", "possibleAlertTypes", "alertId", "groupId", "ruleId", "consumerId",
                       "alertTime", "dayOfWeek", "supportsReprocessing", "rule", "notificationMessage", "messageId", "currentSystemTime",
                       "clientReceivedStartTime", "timePassedAfterClientReceivedStartTime", "messageQueryString", "requestUri",
                       "apiProxyName", "apiProxyRevision", "apiProxyTrackedObjectGroupId", "faultName", "errorContent", "errorMessage", "simplifiedErrorMessage",
                       "errorStatusCode", "errorHash"})
public class ApiManagementAlert extends AlertDto {

    private String messageId;
    private Date currentSystemTime;
    private Date clientReceivedStartTime;
    private int timePassedAfterClientReceivedStartTime;
    private String messageQueryString;

    private String requestUri;
    private String apiProxyName;
    private String apiProxyRevision;
    private String apiProxyTrackedObjectGroupId;
    private String faultName;
    private String errorContent;
    private String errorMessage;
    private String simplifiedErrorMessage;
    private int errorStatusCode;

    private String errorHash;

}
