/*
 * Exercises sign-in, bearer tokens, identity-provider JWTs and API-key clients over real HTTP on a
 * random port, with the inactivity period set to 1. A static RSA key pair's public half is
 * published as the JWT public key, so tokens signed here with the private half verify. Probe adds
 * ProbeController, which has an open endpoint and an admin-only one. Before each test an admin and
 * a plain user are inserted by JDBC with the password "secret". A test calls token to sign in
 * through /login, then replays the returned Authorization value through call.
 */
package com.garravan.irt.shared.auth;

import static org.assertj.core.api.Assertions.assertThat;

import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jose.crypto.RSASSASigner;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.SignedJWT;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.TestConfiguration;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Import;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.security.access.annotation.Secured;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Sign-in and API security through HTTP on the real filter chain.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = "irt.security.token-timeout.max-inactivity-period=1")
@Import(SecurityIntegrationTest.Probe.class)
class SecurityIntegrationTest {

    /**
     * Created once when the class loads, so the public key registered in jwtIssuer and the private
     * key that signs tokens in the tests always belong to the same pair.
     */
    private static final KeyPair JWT_KEYS = newKeyPair();
    /**
     * Random organization shared by the property below and by every inserted row; audit and user
     * counts filter on it, so rows left by other tests or runs don't skew them.
     */
    private static final String ORGANIZATION_ID = UUID.randomUUID().toString();

    @DynamicPropertySource
    static void jwtIssuer(DynamicPropertyRegistry registry) {
        // Runs before the context starts; getEncoded gives the X.509 encoding of the RSA public
        // key, sent Base64-encoded.
        registry.add("irt.security.jwt.public-key", () -> Base64.getEncoder().encodeToString(JWT_KEYS.getPublic().getEncoded()));
        // The JWT test expects the user created from a token to be stored under this organization
        // id.
        registry.add("organization.default.id", () -> ORGANIZATION_ID);
    }

    /**
     * Wraps the checked exception so the method can serve the static initializer; the JWT test
     * also calls it to get an unrelated key pair for a token that must be refused.
     */
    private static KeyPair newKeyPair() {
        try {
            return KeyPairGenerator.getInstance("RSA").generateKeyPair();
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    @TestConfiguration
    static class Probe {
        @Bean
        ProbeController probeController() {
            return new ProbeController();
        }
    }

    @RestController
    static class ProbeController {
        @GetMapping("/api/test/probe")
        public String probe() {
            return "ok";
        }

        /**
         * The test expects the IRTAdmin role to pass this check and IRTUser to get 403.
         */
        @Secured("ROLE_IRTAdmin")
        @GetMapping("/api/test/admin")
        public String admin() {
            return "admin";
        }
    }

    @Autowired
    private TestRestTemplate restTemplate;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private PasswordEncoder passwordEncoder;

    /**
     * JUnit makes a new instance for each test method, so every test inserts users with fresh
     * emails; nothing deletes them, and reused emails could collide with earlier rows.
     */
    private final String suffix = UUID.randomUUID().toString();
    private final String adminEmail = "admin-" + suffix + "@example.com";
    private final String userEmail = "user-" + suffix + "@example.com";

    @BeforeEach
    void users() {
        insertUser(adminEmail, "IRTAdmin");
        insertUser(userEmail, "IRTUser");
    }

    private void insertUser(String email, String role) {
        String id = UUID.randomUUID().toString();
        // The password is hashed with the application's own encoder so that /login accepts
        // "secret"; active is true and no password change is required, so sign-in is not held
        // back.
        jdbcTemplate.update("INSERT INTO users (id, organization_id, email, name, passwd, active, pwd_change_required) VALUES (?, ?, ?, ?, ?, true, false)",
            id, ORGANIZATION_ID, email, email, passwordEncoder.encode("secret"));
        // Links the role by name through INSERT ... SELECT; if no user_role row has that name, no
        // row is inserted and the user ends up with no role, with no error.
        jdbcTemplate.update("INSERT INTO user_to_user_role (user_id, user_role_id) SELECT ?, id FROM user_role WHERE name = ?", id, role);
    }

    /**
     * Returns the whole response rather than the token, so tests can also inspect failed sign-ins.
     */
    private ResponseEntity<String> login(String email, String password) {
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        form.add("username", email);
        form.add("password", password);
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        return restTemplate.postForEntity("/login", new HttpEntity<>(form, headers), String.class);
    }

    private String token(String email) {
        // The full header value, "Bearer " prefix included, is returned so call can send it back
        // unchanged.
        String authorization = login(email, "secret").getHeaders().getFirst(HttpHeaders.AUTHORIZATION);
        assertThat(authorization).startsWith("Bearer ");
        return authorization;
    }

    private ResponseEntity<String> call(HttpMethod method, String path, String authorization) {
        HttpHeaders headers = new HttpHeaders();
        // A null authorization sends no header, which is how the anonymous case is made.
        if (authorization != null) {
            headers.set(HttpHeaders.AUTHORIZATION, authorization);
        }
        return restTemplate.exchange(path, method, new HttpEntity<>(headers), String.class);
    }

    @Test
    void loginGivesATokenThatOpensTheApiWithinItsRoles() {
        String adminToken = token(adminEmail);
        String userToken = token(userEmail);

        assertThat(call(HttpMethod.GET, "/api/test/probe", adminToken).getBody()).isEqualTo("ok");
        assertThat(call(HttpMethod.GET, "/api/test/admin", adminToken).getBody()).isEqualTo("admin");
        ResponseEntity<String> forbidden = call(HttpMethod.GET, "/api/test/admin", userToken);
        assertThat(forbidden.getStatusCode().value()).isEqualTo(403);
        assertThat(forbidden.getBody()).contains("Insufficient permissions");
        ResponseEntity<String> anonymous = call(HttpMethod.GET, "/api/test/probe", null);
        assertThat(anonymous.getStatusCode().value()).isEqualTo(401);
        assertThat(anonymous.getBody()).contains("Please login in order to access this resource");
        // Checked as positive, not as an exact count, because both logins above and earlier tests
        // in the same organization add logon entries.
        assertThat(jdbcTemplate.queryForObject("SELECT count(*) FROM audit_entry WHERE organization_id = ? AND event_name = 'USER_LOGON'", Integer.class, ORGANIZATION_ID)).isPositive();
    }

    @Test
    void wrongPasswordIsRefusedAndAudited() {
        // Counted before the attempt because other tests may already have logged failures in this
        // organization; the check below then expects exactly one more.
        int before = jdbcTemplate.queryForObject("SELECT count(*) FROM audit_entry WHERE organization_id = ? AND event_name = 'USER_LOGON_FAILED'", Integer.class, ORGANIZATION_ID);

        ResponseEntity<String> response = login(userEmail, "wrong");

        assertThat(response.getStatusCode().value()).isEqualTo(401);
        assertThat(response.getHeaders().getFirst(HttpHeaders.AUTHORIZATION)).isNull();
        assertThat(jdbcTemplate.queryForObject("SELECT count(*) FROM audit_entry WHERE organization_id = ? AND event_name = 'USER_LOGON_FAILED'", Integer.class, ORGANIZATION_ID)).isEqualTo(before + 1);
    }

    @Test
    void revokedTokenNoLongerWorks() {
        String userToken = token(userEmail);

        // The token revokes itself: it is both the credential for the DELETE and the token that
        // stops working afterwards.
        assertThat(call(HttpMethod.DELETE, "/tokens/revoke", userToken).getStatusCode().value()).isEqualTo(200);

        assertThat(call(HttpMethod.GET, "/api/test/probe", userToken).getStatusCode().value()).isEqualTo(401);
    }

    @Test
    void inactiveSessionExpires() throws InterruptedException {
        String userToken = token(userEmail);
        // This call first proves the token works, so a 401 after the wait can only come from
        // inactivity.
        assertThat(call(HttpMethod.GET, "/api/test/probe", userToken).getStatusCode().value()).isEqualTo(200);

        // Relies on 61 seconds exceeding the inactivity period of 1 set in the test properties.
        Thread.sleep(61_000);

        ResponseEntity<String> expired = call(HttpMethod.GET, "/api/test/probe", userToken);
        assertThat(expired.getStatusCode().value()).isEqualTo(401);
        assertThat(expired.getBody()).contains("Your session has been expired");
    }

    @Test
    void jwtOfTheIdentityProviderIsAcceptedAndCreatesTheLocalUser() throws Exception {
        String email = "sso-" + suffix + "@example.com";
        // Claims carry the email as subject, the IRTUser role and a display name, and the token
        // expires 60 seconds after issue.
        SignedJWT jwt = new SignedJWT(new JWSHeader(JWSAlgorithm.RS256), new JWTClaimsSet.Builder()
            .subject(email).claim("roles", List.of("IRTUser")).claim("name", "SSO User")
            .issueTime(new Date()).expirationTime(new Date(System.currentTimeMillis() + 60_000)).build());
        jwt.sign(new RSASSASigner(JWT_KEYS.getPrivate()));

        assertThat(call(HttpMethod.GET, "/api/test/probe", "Bearer " + jwt.serialize()).getBody()).isEqualTo("ok");
        // Exactly one row shows the first accepted token created the user in the default
        // organization.
        assertThat(jdbcTemplate.queryForObject("SELECT count(*) FROM users WHERE email = ? AND organization_id = ?", Integer.class, email, ORGANIZATION_ID)).isEqualTo(1);

        // Has the same subject, but is signed by a new key pair that was never registered, so its
        // signature cannot verify and the request gets 401.
        SignedJWT foreign = new SignedJWT(new JWSHeader(JWSAlgorithm.RS256), new JWTClaimsSet.Builder().subject(email).build());
        foreign.sign(new RSASSASigner(newKeyPair().getPrivate()));
        assertThat(call(HttpMethod.GET, "/api/test/probe", "Bearer " + foreign.serialize()).getStatusCode().value()).isEqualTo(401);
    }

    @Test
    void technicalClientLogsInWithItsApiKey() {
        String clientId = "client-" + suffix;
        // The client needs a row in both tables: irt_oauth_client ties the client id to the
        // organization, and oauth_client_details holds the hashed secret and the ROLE_IRTUser
        // authority.
        jdbcTemplate.update("INSERT INTO irt_oauth_client (id, client_name, client_id, organization_id) VALUES (?, 'CI', ?, ?)", UUID.randomUUID().toString(), clientId, ORGANIZATION_ID);
        jdbcTemplate.update("INSERT INTO oauth_client_details (client_id, client_secret, authorities) VALUES (?, ?, 'ROLE_IRTUser')", clientId, passwordEncoder.encode("api-secret"));

        // Basic auth with the client id as user name and the plain secret is checked against the
        // hash stored above.
        assertThat(restTemplate.withBasicAuth(clientId, "api-secret").getForObject("/api/test/probe", String.class)).isEqualTo("ok");
        assertThat(restTemplate.withBasicAuth(clientId, "wrong").getForEntity("/api/test/probe", String.class).getStatusCode().value()).isEqualTo(401);
    }
}
