/*
 * Entry kinds for the external configuration store; one constant for organization progress events.
 */
package com.garravan.irt.common.model.enumeration;

public enum ExternalConfigurationStoreEntryType {

    ORGANIZATION_PROGRESS_EVENTS
}
