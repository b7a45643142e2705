/*
 * Keeps the local user behind an SSO login in line with its JWT, through the single entry point
 * createOrUpdate. AuthenticationTokenExtractor turns the JWT into a username/password token, whose
 * name is the e-mail key; the display name and IRT role set are then derived before the stored
 * user is looked up. An unknown user goes to createUser and a known one to updateUser, which
 * writes only the differences. Both write inside a TransactionTemplate, so a user row and its role
 * links succeed or fail together, and audit events are published only after the transaction has
 * returned.
 */
package com.garravan.irt.shared.auth.sso;

import com.garravan.irt.audit.events.AccountCreatedEvent;
import com.garravan.irt.audit.events.RolesUpdatedEvent;
import com.garravan.irt.common.model.User;
import com.garravan.irt.common.model.UserRole;
import com.garravan.irt.common.model.enumeration.AccountType;
import com.garravan.irt.dao.UserMapper;
import com.garravan.irt.dao.UserRoleMapper;
import com.garravan.irt.dao.daowrapper.UserDao;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.core.env.Environment;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.oauth2.server.resource.authentication.JwtAuthenticationToken;
import org.springframework.stereotype.Component;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Keeps the local user of an SSO login in line with its JWT: e-mail (login name after the claims
 * mapping), display name and the IRT roles among the token's authorities. A new user goes to the
 * organization of the setting organization.default.id and gets no password.
 */
@Slf4j
@Component
public class ExternalUserInfoProcessor {

    static final String DEFAULT_ORGANIZATION_ID_KEY = "organization.default.id";
    private static final String ROLE_PREFIX = "ROLE_";

    private final UserMapper userMapper;
    private final UserDao userDao;
    private final UserRoleMapper userRoleMapper;
    private final AuthenticationTokenExtractor tokenExtractor;
    private final ApplicationEventPublisher eventPublisher;
    private final Environment env;
    private final TransactionTemplate transactionTemplate;

    public ExternalUserInfoProcessor(UserMapper userMapper,
                                     UserDao userDao,
                                     UserRoleMapper userRoleMapper,
                                     CustomOAuthParameters oAuthParameters,
                                     ApplicationEventPublisher eventPublisher,
                                     Environment env,
                                     PlatformTransactionManager transactionManager) {
        this.userMapper = userMapper;
        this.userDao = userDao;
        this.userRoleMapper = userRoleMapper;
        // The extractor is built once from the OAuth parameters and reused for every call.
        this.tokenExtractor = new AuthenticationTokenExtractor(oAuthParameters);
        this.eventPublisher = eventPublisher;
        this.env = env;
        this.transactionTemplate = new TransactionTemplate(transactionManager);
    }

    public void createOrUpdate(JwtAuthenticationToken jwtAuthenticationToken) {
        UsernamePasswordAuthenticationToken receivedUser = tokenExtractor.extract(jwtAuthenticationToken);
        String email = receivedUser.getName();
        // Without a name there is no e-mail key, so the call does nothing.
        if (StringUtils.isBlank(email)) {
            log.warn("JWT carries no username, the local user can't be created or updated");
            return;
        }
        String displayName = determineDisplayName(receivedUser, email);
        Set<String> receivedRoles = determineIrtRoles(receivedUser);

        // The user is loaded together with its role names, which updateUser compares with the
        // token's roles.
        User user = userMapper.getWithRolesByEmail(email);
        if (user == null) {
            createUser(email, displayName, receivedRoles);
        } else {
            updateUser(user, displayName, receivedRoles);
        }
    }

    private void createUser(String email, String displayName, Set<String> roles) {
        String organizationId = env.getProperty(DEFAULT_ORGANIZATION_ID_KEY);
        // Unknown users are skipped, not rejected, when no default organization is configured.
        if (StringUtils.isBlank(organizationId)) {
            log.warn("SSO user {} is unknown and '{}' is not set, so no local user is created", email, DEFAULT_ORGANIZATION_ID_KEY);
            return;
        }
        User user = new User();
        user.setOrganizationId(organizationId);
        user.setEmail(email);
        user.setName(displayName);
        user.setActive(true);
        // The SSO user gets no password and is not asked to change one.
        user.setPasswordChangeRequired(false);
        try {
            // linkRoles relies on insert having set the generated id on user.
            transactionTemplate.executeWithoutResult(status -> {
                userMapper.insert(user);
                linkRoles(user.getId(), roles);
            });
        } catch (DataIntegrityViolationException e) {
            // another request of the same user created it in the meantime
            log.debug("SSO user {} was created concurrently: {}", email, e.getMessage());
            // Returning here skips the AccountCreatedEvent, so only the request that inserted the
            // user reports its creation.
            return;
        }
        log.info("Created local user {} for SSO login with roles {}", email, roles);
        eventPublisher.publishEvent(new AccountCreatedEvent(this, email, organizationId)
            .withTargetUserAccount(email)
            .withRolesGranted(roles)
            .withAccountType(AccountType.SSO_USER));
    }

    private void updateUser(User user, String displayName, Set<String> receivedRoles) {
        // Null role names are dropped, so they never show up as revoked.
        Set<String> currentRoles = user.getUserRoles() == null ? new TreeSet<>()
            : user.getUserRoles().stream().filter(Objects::nonNull).collect(Collectors.toCollection(TreeSet::new));
        // Example: stored {A, B} and token {B, C} give granted [C] and revoked [A].
        List<String> granted = receivedRoles.stream().filter(role -> !currentRoles.contains(role)).toList();
        List<String> revoked = currentRoles.stream().filter(role -> !receivedRoles.contains(role)).toList();
        // the extractor falls back to the e-mail when the token has no name; that keeps a stored name
        boolean nameFromToken = !displayName.equals(user.getEmail()) || StringUtils.isBlank(user.getName());
        // Example: with the e-mail as display name and a stored name "Ann", the name stays "Ann";
        // if the stored name is blank, it becomes the e-mail.
        boolean nameChanged = nameFromToken && !displayName.equals(user.getName());
        // With nothing to change, no transaction is opened and no event is published.
        if (!nameChanged && granted.isEmpty() && revoked.isEmpty()) {
            return;
        }
        transactionTemplate.executeWithoutResult(status -> {
            if (nameChanged) {
                user.setName(displayName);
                user.setPasswordChanged(false);
                userDao.update(user, false);
            }
            // Role ids are read again inside the transaction; linkRoles reads them once more for
            // the grants.
            Map<String, String> roleIdsByName = roleIdsByName();
            for (String role : revoked) {
                String roleId = roleIdsByName.get(role);
                // A revoked name with no stored role has no link to delete, so it is skipped.
                if (roleId != null) {
                    userMapper.deleteLinkToUserRole(user.getId(), roleId);
                }
            }
            linkRoles(user.getId(), granted);
        });
        // A change of name alone publishes no event.
        if (!granted.isEmpty() || !revoked.isEmpty()) {
            log.info("Roles of SSO user {} updated, granted: {}, revoked: {}", user.getEmail(), granted, revoked);
            eventPublisher.publishEvent(new RolesUpdatedEvent(this, user.getEmail(), user.getOrganizationId())
                .withTargetUserAccount(user.getEmail())
                .withRolesGranted(granted)
                .withRolesRevoked(revoked));
        }
    }

    private void linkRoles(String userId, Iterable<String> roles) {
        Map<String, String> roleIdsByName = roleIdsByName();
        for (String role : roles) {
            String roleId = roleIdsByName.get(role);
            // Token roles with no stored row are logged and left unlinked; the other roles are
            // still linked.
            if (roleId == null) {
                log.warn("Role {} is not stored, not granted to user {}", role, userId);
                continue;
            }
            userMapper.addLinkToUserRole(userId, roleId);
        }
    }

    private Map<String, String> roleIdsByName() {
        // The merge function keeps the first id when a name occurs twice, where plain toMap would
        // throw IllegalStateException.
        return userRoleMapper.getAll().stream().collect(Collectors.toMap(UserRole::getName, UserRole::getId, (first, second) -> first));
    }

    private static String determineDisplayName(UsernamePasswordAuthenticationToken receivedUser, String email) {
        // The display name comes from the details map, trimmed; a missing, non-string or blank
        // value falls back to the e-mail.
        if (receivedUser.getDetails() instanceof Map<?, ?> details) {
            Object name = details.get(AuthenticationTokenExtractor.DISPLAY_NAME_CLAIM_MAPPING);
            if (name instanceof String displayName && StringUtils.isNotBlank(displayName)) {
                return displayName.trim();
            }
        }
        return email;
    }

    /**
     * Names of IRT roles ("IRTAdmin") among the authorities, with or without the "ROLE_" prefix;
     * other authorities are skipped.
     */
    private static Set<String> determineIrtRoles(UsernamePasswordAuthenticationToken receivedUser) {
        Set<String> roles = new TreeSet<>();
        for (GrantedAuthority authority : receivedUser.getAuthorities()) {
            // "ROLE_IRTAdmin" and "IRTAdmin" both become "IRTAdmin". The TreeSet collapses such
            // duplicates and sorts the names, and each role is stored under the enum's canonical
            // name.
            String name = StringUtils.removeStart(authority.getAuthority(), ROLE_PREFIX);
            com.garravan.irt.common.model.enumeration.UserRole.getRoleFromNameIfPossible(name)
                .ifPresent(role -> roles.add(role.getName()));
        }
        return roles;
    }
}
