/*
 * Entity kinds a webhook can report on: tickets or transports.
 */
package com.garravan.irt.common.model.enumeration;

public enum WebhookEntityType {

    TICKET,
    TRANSPORT
}
