/*
 * External system types an organization can be linked to, two constants.
 */
package com.garravan.irt.common.model.enumeration;

public enum OrganizationExternalSystemType {

    JIRA,
    SERVICE_NOW
}
