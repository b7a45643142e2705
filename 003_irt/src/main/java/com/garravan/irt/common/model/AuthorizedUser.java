/*
 * Identity and role checks for whoever acts, whether a person or a technical user of an OAuth
 * client.
 */
package com.garravan.irt.common.model;

/**
 * Someone acting on the system: a user or a technical user of an OAuth client.
 */
public interface AuthorizedUser {

    String getOrganizationId();

    String getName();

    // Email for users, client name for technical users.
    String getTechnicalId();

    boolean hasUserRole(String userRole);

    boolean isTechnical();
}
