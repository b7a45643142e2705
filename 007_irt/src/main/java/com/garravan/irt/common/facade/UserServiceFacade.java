/*
 * Declares operations on users and clients: resolving the current user's name, email, technical id
 * and organization, searching by name part, and looking up by email or technical id. Several
 * overloads add a flag for filling the user cache or restoring credentials from the database.
 */
package com.garravan.irt.common.facade;

import com.garravan.irt.common.model.AuthorizedUser;
import com.garravan.irt.common.model.User;

import java.util.List;
import java.util.Map;
import java.util.Optional;

public interface UserServiceFacade {

    String retrieveOrganizationId();

    String retrieveOrganizationId(boolean fillUserCache);

    List<User> getAllWithStubbedPasswordAndRoles(String namePart);

    List<AuthorizedUser> getUsersAndClients(String namePart);

    List<AuthorizedUser> getUsersAndClients(String namePart, boolean fillUserCache);

    String retrieveCurrentUserName();

    String retrieveCurrentUserEmail();

    User getUserWithRolesByEmail(String email);

    Optional<AuthorizedUser> getUserOrClientByTechnicalId(String technicalUserId, boolean fillUserCache);

    Map<String, String> getSapUserNameToIrtUserName(String irtUsername, boolean restoreCredentialsFromDb);

    AuthorizedUser retrieveCurrentUser();

    String retrieveCurrentUserTechnicalId();

    String retrieveCurrentUserTechnicalId(boolean fillCache);
}
