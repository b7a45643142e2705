/*
 * Lets code read the organization id of any principal implementing it.
 */
package com.garravan.irt.common.model.auth;

/**
 * A signed-in principal that belongs to an organization.
 */
public interface UserFromOrganization {

    String getOrganizationId();
}
