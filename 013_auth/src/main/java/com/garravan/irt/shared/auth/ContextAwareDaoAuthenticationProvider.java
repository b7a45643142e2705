/*
 * Wraps the standard DAO username/password check so that every failed logon also publishes an
 * audit event before the failure reaches the caller. When the parent throws an
 * AuthenticationException or LicenseExpiredException, the provider reloads the user to tell an
 * unknown user from a wrong password, maps the exception to a LogonFailReason, and resolves the
 * organization and client address. It then publishes a LogonFailedEvent and rethrows the original
 * exception unchanged. The user lookup goes through the UserDetailsService configured on the
 * parent, so that service must be set before authenticate is called.
 */
package com.garravan.irt.shared.auth;

import com.garravan.irt.audit.events.LogonFailReason;
import com.garravan.irt.audit.events.LogonFailedEvent;
import com.garravan.irt.common.exception.LicenseExpiredException;
import com.garravan.irt.common.model.auth.UserFromOrganization;
import com.garravan.irt.common.model.enumeration.AccountType;
import com.garravan.irt.common.model.enumeration.DeploymentType;

import java.util.Optional;

import lombok.extern.slf4j.Slf4j;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.core.env.Environment;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.InternalAuthenticationServiceException;
import org.springframework.security.authentication.LockedException;
import org.springframework.security.authentication.dao.DaoAuthenticationProvider;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.web.authentication.WebAuthenticationDetails;

/**
 * The custom implementation of DAO authentication provider.
 * Detect the following fail logon reasons: the user isn't existed, the account is locked, license is expired,
 * incorrect password.
 */
@Slf4j
public class ContextAwareDaoAuthenticationProvider extends DaoAuthenticationProvider {

    private final ApplicationEventPublisher eventPublisher;
    private final Environment env;
    /**
     * Recorded as the logon type on every failure event this provider publishes.
     */
    private final AccountType logonMethod;


    public ContextAwareDaoAuthenticationProvider(ApplicationEventPublisher eventPublisher, Environment env, AccountType logonMethod) {
        this.eventPublisher = eventPublisher;
        this.env = env;
        this.logonMethod = logonMethod;
    }

    @Override
    public Authentication authenticate(Authentication authentication) {
        try {
            // Successful logons pass straight through; only failures are audited.
            return super.authenticate(authentication);
        } catch (AuthenticationException | LicenseExpiredException e) {
            publishLogonFailedAuditEvent(authentication, e);
            // Rethrowing the same exception keeps the caller's error handling unchanged; the audit
            // event is only a side effect.
            throw e;
        }
    }

    private void publishLogonFailedAuditEvent(Authentication authentication, Exception e) {
        // The principal is cast to String, as it is on an unauthenticated username/password token
        // before the user is loaded.
        String username = (String) authentication.getPrincipal();

        // A second lookup is needed because the parent reports an unknown user and a wrong
        // password with the same BadCredentialsException by default.
        Optional<UserFromOrganization> user = checkWhetherUserExisted(username);
        LogonFailReason logonFailReason = determineReason(e, user.isPresent());

        // The user's own organization wins. Otherwise an on-premise deployment falls back to the
        // configured default id, and any other deployment leaves it null.
        String organizationId = user.map(UserFromOrganization::getOrganizationId)
            .orElseGet(() -> {
                String runningEnvironment = env.getProperty("irt.deployment-type");
                // If the property is absent, equalsIgnoreCase(null) is false and the organization
                // stays null.
                if (DeploymentType.ON_PREMISE.getTitle().equalsIgnoreCase(runningEnvironment)) {
                    return env.getProperty("organization.default.id");
                }
                return null;
            });
        String remoteIpAddress = determineRemoteIpAddress(authentication);

        publishLogonFailedAuditEvent(authentication, logonFailReason, organizationId, remoteIpAddress);
    }

    private String determineRemoteIpAddress(Authentication authentication) {
        Object details = authentication.getDetails();
        if (details instanceof WebAuthenticationDetails webDetails) {
            return webDetails.getRemoteAddress();
        }
        // Covers null details and details that are not web details, such as non-HTTP logins.
        return "unknown";
    }

    private Optional<UserFromOrganization> checkWhetherUserExisted(String username) {
        try {
            UserDetailsService userDetailsService = super.getUserDetailsService();
            // Any failure here, including a ClassCastException when the service returns another
            // UserDetails type, is caught below and treated as "user not found".
            UserFromOrganization userDetails = (UserFromOrganization) userDetailsService.loadUserByUsername(username);
            return Optional.of(userDetails);
        } catch (Exception ex) {
            return Optional.empty();
        }
    }

    /**
     * The checks run in order, so a LockedException is always reported as a locked account
     * regardless of whether the user exists.
     */
    private LogonFailReason determineReason(Exception e, boolean isUserPresent) {
        if (e instanceof LockedException) {
            return LogonFailReason.ACCOUNT_LOCKED;
        } else if (e instanceof BadCredentialsException) {
            if (isUserPresent) {
                return LogonFailReason.BAD_CREDENTIALS;
            } else {
                return LogonFailReason.USER_NOT_FOUND;
            }
        } else if (e instanceof LicenseExpiredException) {
            return LogonFailReason.LICENSE_EXPIRATION;
        } else if (e instanceof InternalAuthenticationServiceException && e.getMessage().contains("license")) {
            return LogonFailReason.LICENSE_EXPIRATION;
        } else {
            return LogonFailReason.OTHER;
        }
    }

    private void publishLogonFailedAuditEvent(Authentication authentication, LogonFailReason reason,
                                              String organizationId, String remoteIpAddress) {
        String username = (String) authentication.getPrincipal();

        // The event is built with this provider as its source.
        LogonFailedEvent logonFailedEvent = new LogonFailedEvent(this, username, organizationId)
            .withLogonType(logonMethod)
            .withReason(reason)
            .withRemoteIdAddress(remoteIpAddress);
        eventPublisher.publishEvent(logonFailedEvent);
    }

}
