/*
 * Finds the user behind the current Spring Security authentication and that user's organization,
 * lists an organization's users and OAuth clients with an optional name filter, and maps SAP user
 * names to user e-mails. retrieveOrganizationId reads the organization straight from token types
 * that carry it. Otherwise it falls back to retrieveCurrentUser, which sends API-key
 * authentications to findClient and all others to findUser. Both of those read the shared Caffeine
 * cache first and go to the database only on a miss. The cache is the only shared state, so users
 * returned from it can be up to 30 seconds old. Passwords are replaced by a stub before users are
 * returned or cached.
 */
package com.garravan.irt.service;

import com.garravan.irt.common.dto.criteria.IrtOauthClientSearchCriteria;
import com.garravan.irt.common.facade.UserServiceFacade;
import com.garravan.irt.common.model.AuthorizedUser;
import com.garravan.irt.common.model.IrtAuthenticationToken;
import com.garravan.irt.common.model.IrtOauthClient;
import com.garravan.irt.common.model.User;
import com.garravan.irt.common.model.auth.UserFromOrganization;
import com.garravan.irt.common.model.enumeration.AccountType;
import com.garravan.irt.dao.UserMapper;
import com.garravan.irt.dao.daowrapper.IrtOauthClientDao;
import com.garravan.irt.framework.util.AuthorizationUtils;
import com.garravan.irt.shared.auth.api_key.ApiKeyUser;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import lombok.extern.slf4j.Slf4j;

import com.github.benmanes.caffeine.cache.Cache;
import com.github.benmanes.caffeine.cache.Caffeine;
import org.apache.commons.lang3.StringUtils;
import org.springframework.security.core.Authentication;
import org.springframework.stereotype.Service;

/**
 * Users and technical users (OAuth clients) of the organization the current request runs for. The
 * current user comes from the SecurityContext: IrtAuthenticationToken (bearer token of a form
 * login), ApiKeyUser (API key), JwtAuthenticationToken (SSO; the local user of the same e-mail).
 * Looked-up users are kept for a short while in a small cache; the fillUserCache flags say whether
 * a lookup may add to it.
 */
@Slf4j
@Service
public class UserService implements UserServiceFacade {

    /**
     * Entries expire 30 seconds after they are written, so a changed name or role can stay unseen
     * for that long. Beyond 10,000 entries, Caffeine evicts entries.
     */
    private static final Duration USER_CACHE_TTL = Duration.ofSeconds(30);
    /**
     * The prefixes keep a user key and a client key of the same text apart in the one cache.
     */
    private static final String USER_KEY_PREFIX = "user:";
    private static final String CLIENT_KEY_PREFIX = "client:";

    private final UserMapper userMapper;
    private final IrtOauthClientDao irtOauthClientDao;
    private final Cache<String, AuthorizedUser> userCache = Caffeine.newBuilder()
        .expireAfterWrite(USER_CACHE_TTL)
        .maximumSize(10_000)
        .build();

    public UserService(UserMapper userMapper, IrtOauthClientDao irtOauthClientDao) {
        this.userMapper = userMapper;
        this.irtOauthClientDao = irtOauthClientDao;
    }

    @Override
    public String retrieveOrganizationId() {
        return retrieveOrganizationId(true);
    }

    @Override
    public String retrieveOrganizationId(boolean fillUserCache) {
        Authentication authentication = AuthorizationUtils.getCurrentAuthentication();
        if (authentication == null) {
            return null;
        }
        // These authentications carry the organization themselves, so no lookup or cache write
        // happens for them.
        if (authentication instanceof IrtAuthenticationToken irtAuthentication) {
            return irtAuthentication.getOrganizationId();
        }
        if (authentication.getPrincipal() instanceof UserFromOrganization userFromOrganization) {
            return userFromOrganization.getOrganizationId();
        }
        AuthorizedUser currentUser = retrieveCurrentUser(fillUserCache);
        return currentUser != null ? currentUser.getOrganizationId() : null;
    }

    @Override
    public List<User> getAllWithStubbedPasswordAndRoles(String namePart) {
        String organizationId = retrieveOrganizationId();
        // Without an organization, an empty mutable list is returned and no query is made.
        if (organizationId == null) {
            return new ArrayList<>();
        }
        List<User> users = new ArrayList<>();
        for (User user : userMapper.getWithRolesByOrganizationId(organizationId)) {
            if (matches(namePart, user.getName(), user.getEmail())) {
                users.add(user);
            }
        }
        // The stub is applied after filtering, to the users being returned.
        User.replacePasswordByStub(users);
        return users;
    }

    @Override
    public List<AuthorizedUser> getUsersAndClients(String namePart) {
        return getUsersAndClients(namePart, true);
    }

    @Override
    public List<AuthorizedUser> getUsersAndClients(String namePart, boolean fillUserCache) {
        String organizationId = retrieveOrganizationId(fillUserCache);
        if (organizationId == null) {
            return new ArrayList<>();
        }
        // getAllWithStubbedPasswordAndRoles resolves the organization again on its own, using the
        // default fillUserCache of true.
        List<AuthorizedUser> result = new ArrayList<>(getAllWithStubbedPasswordAndRoles(namePart));
        for (IrtOauthClient client : irtOauthClientDao.searchByCriteria(new IrtOauthClientSearchCriteria(organizationId), false)) {
            AuthorizedUser technicalUser = IrtOauthClient.toAuthorizedUser(client);
            // Clients are matched on their name or their technical id.
            if (matches(namePart, technicalUser.getName(), technicalUser.getTechnicalId())) {
                result.add(technicalUser);
            }
        }
        // Only non-technical users are cached here, under the user prefix keyed by their technical
        // id. Clients found by this search are not cached.
        if (fillUserCache) {
            result.stream().filter(user -> !user.isTechnical())
                .forEach(user -> userCache.put(USER_KEY_PREFIX + user.getTechnicalId(), user));
        }
        return result;
    }

    @Override
    public String retrieveCurrentUserName() {
        return retrieveCurrentUserName(true);
    }

    /**
     * The display name of the current user (for a technical user "<client> technical user"); the
     * login name when the user has no stored name.
     */
    public String retrieveCurrentUserName(boolean fillUserCache) {
        AuthorizedUser currentUser = retrieveCurrentUser(fillUserCache);
        // A blank stored name, or no user at all, falls back to the principal name.
        if (currentUser != null && StringUtils.isNotBlank(currentUser.getName())) {
            return currentUser.getName();
        }
        return AuthorizationUtils.getPrincipalName();
    }

    /**
     * The login name of the current user: the e-mail for users, the client id for API keys.
     */
    @Override
    public String retrieveCurrentUserEmail() {
        return AuthorizationUtils.getPrincipalName();
    }

    @Override
    public User getUserWithRolesByEmail(String email) {
        if (StringUtils.isBlank(email)) {
            return null;
        }
        User user = userMapper.getWithRolesByEmail(email);
        // Roles missing from the query result become an empty list, so callers can iterate them
        // without a null check.
        if (user != null && user.getUserRoles() == null) {
            user.setUserRoles(new ArrayList<>());
        }
        return user;
    }

    /**
     * A user of that e-mail, else a technical user of that client name in the current organization.
     */
    @Override
    public Optional<AuthorizedUser> getUserOrClientByTechnicalId(String technicalUserId, boolean fillUserCache) {
        if (StringUtils.isBlank(technicalUserId)) {
            return Optional.empty();
        }
        // Users are searched first; a client is looked for only when no user has this id.
        AuthorizedUser user = findUser(technicalUserId, fillUserCache);
        if (user != null) {
            return Optional.of(user);
        }
        String organizationId = retrieveOrganizationId(fillUserCache);
        if (organizationId == null) {
            return Optional.empty();
        }
        IrtOauthClientSearchCriteria criteria = new IrtOauthClientSearchCriteria(organizationId);
        criteria.setClientName(technicalUserId);
        // When several clients match the name, the first one returned is used.
        return irtOauthClientDao.searchByCriteria(criteria, false).stream()
            .findFirst()
            .map(IrtOauthClient::toAuthorizedUser);
    }

    /**
     * The SAP user names mapped to IRT users (additional data of the user), each to the e-mail of
     * its IRT user: of the given user, or of every user of the current organization when
     * irtUsername is null. restoreCredentialsFromDb reads the users from the database instead of
     * the cache.
     */
    @Override
    public Map<String, String> getSapUserNameToIrtUserName(String irtUsername, boolean restoreCredentialsFromDb) {
        List<User> users;
        if (irtUsername != null) {
            // With restoreCredentialsFromDb, the cache is not read, but the loaded user is still
            // written into it. Only a User result is used, and any other AuthorizedUser yields no
            // mappings.
            AuthorizedUser user = restoreCredentialsFromDb ? loadUser(irtUsername, true) : findUser(irtUsername, true);
            users = user instanceof User storedUser ? List.of(storedUser) : Collections.emptyList();
        } else {
            String organizationId = retrieveOrganizationId();
            // Without an organization, the result is an empty map.
            users = organizationId != null ? userMapper.getByOrganizationId(organizationId) : Collections.emptyList();
        }
        Map<String, String> result = new LinkedHashMap<>();
        for (User user : users) {
            for (String sapUserName : user.getDeserializedAdditionalData().getMappedSapUserNames()) {
                if (StringUtils.isNotBlank(sapUserName)) {
                    // A SAP name mapped by several users keeps the e-mail of the last such user,
                    // while its key stays at its first-insertion position.
                    result.put(sapUserName, user.getEmail());
                }
            }
        }
        return result;
    }

    @Override
    public AuthorizedUser retrieveCurrentUser() {
        return retrieveCurrentUser(true);
    }

    @Override
    public String retrieveCurrentUserTechnicalId() {
        return retrieveCurrentUserTechnicalId(true);
    }

    @Override
    public String retrieveCurrentUserTechnicalId(boolean fillCache) {
        AuthorizedUser currentUser = retrieveCurrentUser(fillCache);
        // A user without a technical id, or no user at all, falls back to the principal name.
        if (currentUser != null && currentUser.getTechnicalId() != null) {
            return currentUser.getTechnicalId();
        }
        return AuthorizationUtils.getPrincipalName();
    }

    private AuthorizedUser retrieveCurrentUser(boolean fillUserCache) {
        Authentication authentication = AuthorizationUtils.getCurrentAuthentication();
        if (authentication == null) {
            return null;
        }
        String principalName = AuthorizationUtils.getPrincipalName(authentication);
        // An API key is recognized either by an ApiKeyUser principal or by an
        // IrtAuthenticationToken of account type API_KEY. Every other authentication is looked up
        // as a user by its principal name.
        boolean apiKey = authentication.getPrincipal() instanceof ApiKeyUser
            || (authentication instanceof IrtAuthenticationToken irtAuthentication && irtAuthentication.getAccountType() == AccountType.API_KEY);
        return apiKey ? findClient(principalName, fillUserCache) : findUser(principalName, fillUserCache);
    }

    private AuthorizedUser findUser(String email, boolean fillUserCache) {
        if (email == null) {
            return null;
        }
        // A cache hit skips the database, so the user returned may be up to 30 seconds old.
        AuthorizedUser cached = userCache.getIfPresent(USER_KEY_PREFIX + email);
        return cached != null ? cached : loadUser(email, fillUserCache);
    }

    private AuthorizedUser loadUser(String email, boolean fillUserCache) {
        User user = getUserWithRolesByEmail(email);
        if (user == null) {
            return null;
        }
        // The password is stubbed before the put, so user entries written here hold only the stub.
        User.replacePasswordByStub(user);
        if (fillUserCache) {
            userCache.put(USER_KEY_PREFIX + email, user);
        }
        return user;
    }

    private AuthorizedUser findClient(String clientId, boolean fillUserCache) {
        if (clientId == null) {
            return null;
        }
        AuthorizedUser cached = userCache.getIfPresent(CLIENT_KEY_PREFIX + clientId);
        if (cached != null) {
            return cached;
        }
        AuthorizedUser technicalUser = IrtOauthClient.toAuthorizedUser(irtOauthClientDao.selectByClientId(clientId, false));
        // A client that isn't found produces no cache entry, so the next call queries again.
        if (technicalUser != null && fillUserCache) {
            userCache.put(CLIENT_KEY_PREFIX + clientId, technicalUser);
        }
        return technicalUser;
    }

    private static boolean matches(String namePart, String... values) {
        // A blank filter matches everything.
        if (StringUtils.isBlank(namePart)) {
            return true;
        }
        for (String value : values) {
            // The filter is trimmed and compared as a case-insensitive substring, so " ann "
            // matches "Joanna". A null value never matches.
            if (StringUtils.containsIgnoreCase(value, namePart.trim())) {
                return true;
            }
        }
        return false;
    }
}
