/*
 * Issues and checks opaque bearer tokens backed by one Hazelcast map. storeToken serializes the
 * authentication into a StoredSession under the token's hash and publishes a
 * successful-authentication event. retrieveAuthentication looks that hash up, enforces the
 * absolute and sliding limits and moves the last access forward. revokeToken removes the entry and
 * publishes a logout event, while JWTs skip the map and only get an SSO logout response. All paths
 * share the map and the two millisecond limits fixed in the constructor, and each entry carries
 * its own TTL from ttlMillis, so the map drops entries that are never revoked.
 */
package com.garravan.irt.shared.auth;

import com.garravan.irt.audit.events.SuccessfulAuthenticationEvent;
import com.garravan.irt.audit.events.UserLogoutEvent;
import com.garravan.irt.common.facade.UserServiceFacade;
import com.garravan.irt.common.model.IrtAuthenticationToken;
import com.garravan.irt.common.model.enumeration.AccountType;
import com.garravan.irt.common.util.StringMaskUtils;
import com.garravan.irt.framework.util.AuthorizationUtils;
import com.garravan.irt.shared.auth.config.TokenTimoutSetting;
import com.garravan.irt.shared.auth.sso.CustomOAuthParameters;
import com.garravan.irt.shared.auth.sso.LogoutSettings;
import com.garravan.irt.shared.auth.utils.TokenUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import lombok.extern.slf4j.Slf4j;

import com.hazelcast.core.HazelcastInstance;
import com.hazelcast.map.IMap;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.context.properties.bind.Binder;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.core.env.Environment;
import org.springframework.security.authentication.CredentialsExpiredException;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.oauth2.server.resource.authentication.JwtAuthenticationToken;
import org.springframework.stereotype.Service;

/**
 * Opaque bearer tokens for users who logged in with e-mail and password. The sessions live in the
 * Hazelcast map "irt-access-tokens", keyed by the SHA-256 of the token; the token itself is only
 * handed to the client. Limits in minutes from TokenTimoutSetting (a bean of that type, else
 * irt.security.token-timeout.max-validity-period / max-inactivity-period, defaults 480 and 30).
 */
@Slf4j
@Service
public class AccessTokensService {

    public static final String ACCESS_TOKENS_MAP_NAME = "irt-access-tokens";
    public static final String TOKEN_TIMEOUT_PREFIX = "irt.security.token-timeout";
    /**
     * Used whenever the setting yields null, zero or a negative value; 480 minutes gives an
     * absolute lifetime of 28,800,000 ms.
     */
    static final int DEFAULT_MAX_VALIDITY_MINUTES = 480;
    /**
     * Thirty minutes without a request ends a session even while it is inside its validity period.
     */
    static final int DEFAULT_MAX_INACTIVITY_MINUTES = 30;
    // Expired sessions are kept this long past their validity, so a late request is told "expired"
    private static final long EXPIRED_ENTRY_GRACE_MINUTES = 60;

    /**
     * The raw token is never a key, so every lookup must hash the client's token with
     * TokenUtils.hashToken exactly as storeToken did.
     */
    private final IMap<String, StoredSession> sessions;
    private final ApplicationEventPublisher eventPublisher;
    private final CustomOAuthParameters oAuthParameters;
    private final UserServiceFacade userServiceFacade;
    /**
     * Both limits are read once here, so a changed setting only takes effect in a new instance of
     * this bean.
     */
    private final long maxValidityMillis;
    private final long maxInactivityMillis;

    public AccessTokensService(HazelcastInstance hazelcastInstance,
                               ApplicationEventPublisher eventPublisher,
                               CustomOAuthParameters oAuthParameters,
                               UserServiceFacade userServiceFacade,
                               ObjectProvider<TokenTimoutSetting> tokenTimeoutSetting,
                               Environment env) {
        // Hazelcast resolves the map by name, so every service instance in the cluster works on
        // the same sessions.
        this.sessions = hazelcastInstance.getMap(ACCESS_TOKENS_MAP_NAME);
        this.eventPublisher = eventPublisher;
        this.oAuthParameters = oAuthParameters;
        this.userServiceFacade = userServiceFacade;
        // A TokenTimoutSetting bean takes precedence; without one the properties under the prefix
        // are bound, and if nothing binds a default-constructed setting is used, whose values
        // still pass through positiveOrDefault.
        TokenTimoutSetting setting = tokenTimeoutSetting.getIfAvailable(() -> Binder.get(env)
            .bind(TOKEN_TIMEOUT_PREFIX, TokenTimoutSetting.class)
            .orElseGet(TokenTimoutSetting::new));
        // Example: max-validity-period unset or 0 gives 480 minutes, so 28,800,000 ms.
        this.maxValidityMillis = TimeUnit.MINUTES.toMillis(positiveOrDefault(setting.getMaxValidityPeriod(), DEFAULT_MAX_VALIDITY_MINUTES));
        this.maxInactivityMillis = TimeUnit.MINUTES.toMillis(positiveOrDefault(setting.getMaxInactivityPeriod(), DEFAULT_MAX_INACTIVITY_MINUTES));
    }

    /**
     * Stores the authentication as a new session and returns the opaque token for it.
     */
    public String storeToken(IrtAuthenticationToken authentication) {
        // lastAccessedAt starts equal to createdAt, so the inactivity clock starts at login.
        String token = TokenUtils.generateOpaqueToken();
        Date now = new Date();
        // The authentication is kept in Java-serialized form and read back only through
        // deserialize.
        IrtAccessToken accessToken = IrtAccessToken.builder()
            .sessionId(TokenUtils.hashToken(token))
            .userSession(serialize(authentication))
            .createdAt(now)
            .lastAccessedAt(now)
            .accountType(authentication.getAccountType())
            .username(authentication.getName())
            .build();
        // The entry is written before the event is published, so the token is already stored when
        // listeners run.
        save(accessToken);
        log.debug("stored {}", accessToken);

        // The event carries authority names as plain strings, not the GrantedAuthority objects.
        List<String> authoritiesNames = authentication.getAuthorities().stream().map(GrantedAuthority::getAuthority).toList();
        eventPublisher.publishEvent(new SuccessfulAuthenticationEvent(this, authentication.getName(), authentication.getOrganizationId())
            .withAccountType(authentication.getAccountType())
            .withAuthoritiesNames(authoritiesNames));
        return token;
    }

    /**
     * The authentication stored for the token, or null for an unknown token. A session past its
     * validity or inactivity limit is removed and CredentialsExpiredException is thrown; otherwise
     * its last access is set to now.
     */
    public Authentication retrieveAuthentication(String token) {
        // A blank token is treated like an unknown one and yields null, whereas revokeToken
        // rejects it.
        if (StringUtils.isBlank(token)) {
            return null;
        }
        // Trimming makes a token with stray whitespace hash to the same key as the token
        // storeToken returned.
        String sessionId = TokenUtils.hashToken(token.trim());
        StoredSession stored = sessions.get(sessionId);
        if (stored == null) {
            return null;
        }
        IrtAccessToken accessToken = stored.toAccessToken();
        long now = System.currentTimeMillis();
        // The absolute limit is checked first, so when both limits are passed the message names
        // validity. Example: with 480 minutes, a session created at minute 0 fails after minute
        // 480 however active it was.
        if (now > accessToken.getCreatedAt().getTime() + maxValidityMillis) {
            // After the delete only this first late request gets the expiry exception; later ones
            // find no entry and get null.
            sessions.delete(sessionId);
            throw new CredentialsExpiredException("The session has reached its maximum validity period");
        }
        // Sliding limit: last access at minute 100 with 30 minutes allowed means any request after
        // minute 130 fails.
        if (now > accessToken.getLastAccessedAt().getTime() + maxInactivityMillis) {
            sessions.delete(sessionId);
            throw new CredentialsExpiredException("The session has expired because of inactivity");
        }
        Authentication authentication;
        try {
            authentication = deserialize(accessToken.getUserSession());
        } catch (IllegalStateException e) {
            sessions.delete(sessionId);
            throw e;
        }
        accessToken.setLastAccessedAt(new Date(now));
        // replace with the old value as expected value acts as compare-and-set: if a concurrent
        // request already updated or revoked the entry, nothing is written and the TTL is left
        // alone, yet the authentication is still returned.
        if (sessions.replace(sessionId, stored, StoredSession.of(accessToken))) {
            // ttlMillis depends on createdAt, so re-applying it keeps the entry's end time
            // unchanged and only trims the remaining duration.
            sessions.setTtl(sessionId, ttlMillis(accessToken, now), TimeUnit.MILLISECONDS);
        }
        return authentication;
    }

    /**
     * Ends the session of the token. For SSO users the response carries the identity provider's
     * logout URL (irt.sso.logout.url), when one is set.
     */
    public LogoutResponseDto revokeToken(String token) {
        // Unlike retrieveAuthentication, a blank token is a caller error here.
        if (StringUtils.isBlank(token)) {
            throw new IllegalArgumentException("Please provide a token that should be invalidated");
        }
        String trimmedToken = token.trim();
        // JWTs are recognized by their form and never looked up in the map.
        if (TokenUtils.isJwtToken(trimmedToken)) {
            return revokeJwtSession(trimmedToken);
        }
        // remove returns the old value, so revoking the same token twice finds nothing the second
        // time.
        StoredSession stored = sessions.remove(TokenUtils.hashToken(trimmedToken));
        if (stored == null) {
            log.debug("token ending in {} has no session, nothing to revoke", StringMaskUtils.getMaskedStringEnding(trimmedToken));
            // An unknown or already revoked token still gets a normal IRT_USER response, with no
            // event and no logout URL.
            return new LogoutResponseDto(AccountType.IRT_USER.name());
        }
        IrtAccessToken accessToken = stored.toAccessToken();
        // Entries without an account type are treated as IRT_USER.
        AccountType accountType = accessToken.getAccountType() != null ? accessToken.getAccountType() : AccountType.IRT_USER;
        String organizationId = null;
        // The organization is only known from the serialized authentication; if it can't be read,
        // the logout event is still published with a null organization.
        try {
            Authentication authentication = deserialize(accessToken.getUserSession());
            if (authentication instanceof IrtAuthenticationToken irtAuthentication) {
                organizationId = irtAuthentication.getOrganizationId();
            }
        } catch (IllegalStateException e) {
            log.warn("Stored session of user {} could not be read: {}", accessToken.getUsername(), e.getMessage());
        }
        eventPublisher.publishEvent(new UserLogoutEvent(this, accessToken.getUsername(), organizationId));

        LogoutResponseDto response = new LogoutResponseDto(accountType.name());
        // Only SSO users get the identity provider's logout URL; it stays null when none is
        // configured.
        if (accountType == AccountType.SSO_USER) {
            response.setLogoutUrl(buildSsoLogoutUrl());
        }
        return response;
    }

    private LogoutResponseDto revokeJwtSession(String jwt) {
        // JWTs are not stored here; the identity provider ends that session
        Authentication current = AuthorizationUtils.getCurrentAuthentication();
        // The logout event is published only when the revoked JWT is the one this request was
        // authenticated with; any other JWT just gets the SSO response.
        if (current instanceof JwtAuthenticationToken jwtAuthentication && jwt.equals(jwtAuthentication.getToken().getTokenValue())) {
            eventPublisher.publishEvent(new UserLogoutEvent(this, AuthorizationUtils.getPrincipalName(current),
                userServiceFacade.retrieveOrganizationId(false)));
        }
        LogoutResponseDto response = new LogoutResponseDto(AccountType.SSO_USER.name());
        response.setLogoutUrl(buildSsoLogoutUrl());
        return response;
    }

    /**
     * A URL that already has a query gets "&post_logout_redirect_uri=", one without gets "?".
     * URLEncoder form-encodes the redirect, so ":" becomes %3A and "/" becomes %2F.
     */
    private String buildSsoLogoutUrl() {
        LogoutSettings logout = oAuthParameters.getLogout();
        if (logout == null || StringUtils.isBlank(logout.getUrl())) {
            return null;
        }
        String url = logout.getUrl().trim();
        if (StringUtils.isNotBlank(logout.getRedirectUrl())) {
            url += (url.contains("?") ? "&" : "?") + "post_logout_redirect_uri="
                + URLEncoder.encode(logout.getRedirectUrl().trim(), StandardCharsets.UTF_8);
        }
        return url;
    }

    /**
     * Used only for new sessions; refreshes in retrieveAuthentication go through replace and
     * setTtl instead.
     */
    private void save(IrtAccessToken accessToken) {
        sessions.set(accessToken.getSessionId(), StoredSession.of(accessToken), ttlMillis(accessToken, System.currentTimeMillis()), TimeUnit.MILLISECONDS);
    }

    // The map entry lives until the session's validity ends plus the grace period.
    private long ttlMillis(IrtAccessToken accessToken, long now) {
        // Example: created at minute 0 with 480 minutes validity and 60 minutes grace, the entry
        // ends at minute 540; at minute 100 the TTL is 440 minutes.
        long expiresAt = accessToken.getCreatedAt().getTime() + maxValidityMillis + TimeUnit.MINUTES.toMillis(EXPIRED_ENTRY_GRACE_MINUTES);
        // The floor of 1 ms keeps an entry already past its end time expiring at once, since a TTL
        // of 0 means no expiry in Hazelcast.
        return Math.max(1, expiresAt - now);
    }

    /**
     * Null, zero and negative values all fall back to the default.
     */
    private static int positiveOrDefault(Integer value, int defaultValue) {
        return value != null && value > 0 ? value : defaultValue;
    }

    /**
     * An IOException, such as NotSerializableException for a non-serializable object inside the
     * authentication, becomes IllegalStateException.
     */
    private static byte[] serialize(Authentication authentication) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(authentication);
        } catch (IOException e) {
            throw new IllegalStateException("Authentication could not be serialized: " + e.getMessage(), e);
        }
        return bytes.toByteArray();
    }

    private static Authentication deserialize(byte[] userSession) {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(userSession))) {
            // The filter accepts classes under java, Spring Security and the program's own
            // packages, and "!*" rejects any other class. A rejected class surfaces as
            // InvalidClassException, an IOException, so it ends as IllegalStateException like any
            // other read failure.
            in.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.**;org.springframework.security.**;com.garravan.**;!*"));
            // A stream holding something other than an Authentication raises ClassCastException,
            // which is wrapped the same way.
            return (Authentication) in.readObject();
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            throw new IllegalStateException("Stored authentication could not be read: " + e.getMessage(), e);
        }
    }

    /**
     * The map entry: the fields of IrtAccessToken in a Serializable form for Hazelcast.
     */
    private record StoredSession(String sessionId, byte[] userSession, Date createdAt, Date lastAccessedAt,
                                 String refreshToken, AccountType accountType, String username) implements Serializable {

        /**
         * The byte array and Date objects are passed to the record as they are, not copied.
         */
        static StoredSession of(IrtAccessToken token) {
            return new StoredSession(token.getSessionId(), token.getUserSession(), token.getCreatedAt(), token.getLastAccessedAt(),
                token.getRefreshToken(), token.getAccountType(), token.getUsername());
        }

        /**
         * Returns a new IrtAccessToken each time; changes to it reach the map only when written
         * back with StoredSession.of.
         */
        IrtAccessToken toAccessToken() {
            return new IrtAccessToken(sessionId, userSession, createdAt, lastAccessedAt, refreshToken, accountType, username);
        }
    }
}
