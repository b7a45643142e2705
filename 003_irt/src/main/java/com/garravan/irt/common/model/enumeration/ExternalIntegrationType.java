/*
 * Three kinds of external integration, one of them a webhook.
 */
package com.garravan.irt.common.model.enumeration;

public enum ExternalIntegrationType {

    JIRA,
    SERVICE_NOW,
    WEBHOOK
}
