/*
 * Declares an event type that holds no data and does not extend AbstractEvent.
 */
package com.garravan.irt.common.model.event;

public class LicenseCreatedEvent {
}
