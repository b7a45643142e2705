/*
 * API Management alert details: the failing request, its proxy and revision, and the fault with
 * its status code, on top of the shared AlertMetadata fields.
 */
package com.garravan.irt.common.model.supporttool;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Metadata of API Management alerts; exported as ApiManagementAlert.
 */
@Getter
@Setter
@ToString(callSuper = true)
public class ApiManagementAlertMetadata extends AlertMetadata {

    private String messageId;

    private Date currentSystemTime;

    private Date clientReceivedStartTime;

    /**
     * Primitive int, so it reads 0 when never set, as errorStatusCode does.
     */
    private int timePassedAfterClientReceivedStartTime;

    private String messageQueryString;

    private String requestUri;

    private String apiProxyName;

    private String apiProxyRevision;

    private String apiProxyTrackedObjectGroupId;

    private String faultName;

    private String errorContent;

    private int errorStatusCode;
}
