/*
 * Events a webhook can report: created, updated, deleted, status changed.
 */
package com.garravan.irt.common.model.enumeration;

public enum WebhookEventType {

    CREATED,
    UPDATED,
    DELETED,
    STATUS_CHANGED
}
