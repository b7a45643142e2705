/*
 * Base class for DevOps API tests that start the whole application on a random port. Each subclass
 * instance gets its own organization id. Helpers insert agents, tracked objects and tickets for
 * that organization with JdbcTemplate, and build composite landscapes through the management
 * service. Tests first call login to get a token, then pass it to call, ok or status. Those three
 * methods share call, which always sends JSON and returns error responses as they are.
 */
package com.garravan.irt.devops;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.common.model.devops.CompositeLandscape;
import com.garravan.irt.devops.landscape.CompositeLandscapeManagementService;
import com.garravan.irt.devops.landscape.CompositeLandscapeSeeds;
import com.garravan.irt.devops.landscape.dto.request.CreateBinaryLandscapeRequest;
import com.garravan.irt.devops.landscape.dto.request.CreateCompositeLandscapeRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * DevOps REST calls through the real filter chain: users of a fresh organization log in with a
 * password and call the API with their bearer token; data is seeded through JdbcTemplate.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public abstract class DevOpsApiTestSupport {

    @Autowired
    protected TestRestTemplate restTemplate;

    @Autowired
    protected JdbcTemplate jdbcTemplate;

    @Autowired
    protected PasswordEncoder passwordEncoder;

    @Autowired
    protected CompositeLandscapeManagementService compositeLandscapeManagementService;

    protected final ObjectMapper objectMapper = new ObjectMapper();
    /**
     * JUnit creates a new instance for each test method, so every test works in a fresh
     * organization. Rows from other tests stay out of its queries and API results.
     */
    protected final String organizationId = UUID.randomUUID().toString();

    /** Creates a user of the test organization with the given roles and returns its bearer token. */
    protected String login(String... roles) {
        String email = "user-" + UUID.randomUUID() + "@example.com";
        String id = UUID.randomUUID().toString();
        // The password is stored encoded with the application's own PasswordEncoder, so the plain
        // "secret" sent to /login matches it. pwd_change_required is false, so the login is not
        // held up by a required password change.
        jdbcTemplate.update("INSERT INTO users (id, organization_id, email, name, passwd, active, pwd_change_required) VALUES (?, ?, ?, ?, ?, true, false)",
            id, organizationId, email, email, passwordEncoder.encode("secret"));
        for (String role : roles) {
            // Each role is linked through a sub-select on user_role by name. An unknown role name
            // inserts no row and raises no error, leaving the user without that role.
            jdbcTemplate.update("INSERT INTO user_to_user_role (user_id, user_role_id) SELECT ?, id FROM user_role WHERE name = ?", id, role);
        }
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        form.add("username", email);
        form.add("password", "secret");
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        // The login form is posted as URL-encoded username and password. The token comes back in
        // the Authorization response header rather than in the body.
        String authorization = restTemplate.postForEntity("/login", new HttpEntity<>(form, headers), String.class)
            .getHeaders().getFirst(HttpHeaders.AUTHORIZATION);
        assertThat(authorization).startsWith("Bearer ");
        // The whole header value, including the Bearer prefix, is returned so call can send it
        // back unchanged.
        return authorization;
    }

    protected ResponseEntity<String> call(HttpMethod method, String path, String token, Object body) {
        HttpHeaders headers = new HttpHeaders();
        // A null token sends the request with no Authorization header, for checking
        // unauthenticated access.
        if (token != null) {
            headers.set(HttpHeaders.AUTHORIZATION, token);
        }
        headers.setContentType(MediaType.APPLICATION_JSON);
        // TestRestTemplate returns 4xx and 5xx responses instead of throwing, so status and the
        // tests can assert on error codes such as 403 and 500.
        return restTemplate.exchange(path, method, new HttpEntity<>(body, headers), String.class);
    }

    /** Calls and expects 200; returns the JSON body. */
    protected JsonNode ok(HttpMethod method, String path, String token, Object body) {
        ResponseEntity<String> response = call(method, path, token, body);
        // The response body is used as the assertion description, so a failed status shows the
        // server's error text.
        assertThat(response.getStatusCode().value()).as(response.getBody()).isEqualTo(200);
        try {
            // An empty body gives a JSON null node rather than null. A body that cannot be parsed
            // as JSON is rethrown unchecked so helpers keep simple signatures.
            return response.getBody() == null ? objectMapper.nullNode() : objectMapper.readTree(response.getBody());
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    protected int status(HttpMethod method, String path, String token, Object body) {
        return call(method, path, token, body).getStatusCode().value();
    }

    protected String agent(String systemId, Platform platform) {
        String id = UUID.randomUUID().toString();
        // Port 443 and virtual false are fixed. The platform is stored by its enum name.
        jdbcTemplate.update("INSERT INTO agent (id, organization_id, system_id, platform, port, virtual) VALUES (?, ?, ?, ?, 443, false)",
            id, organizationId, systemId, platform.name());
        return id;
    }

    /**
     * A composite landscape over the systems in chain order, created by the service behind its
     * licence check; the system descriptions are the agents' system ids (DEV, QA, ...).
     */
    protected CompositeLandscape compositeLandscape(Platform platform, List<String> agentIds, List<String> descriptions) {
        List<CreateBinaryLandscapeRequest> binaryRequests = new ArrayList<>();
        // Builds one binary landscape for each neighbouring pair, so n agents give n - 1 links.
        // DEV, QA, PRD give DEV->QA and QA->PRD. agentIds and descriptions must have the same
        // length and order.
        for (int index = 0; index + 1 < agentIds.size(); index++) {
            binaryRequests.add(CreateBinaryLandscapeRequest.builder()
                .platform(platform)
                .name(descriptions.get(index) + "->" + descriptions.get(index + 1) + " " + UUID.randomUUID())
                .sourceAgentId(agentIds.get(index)).sourceSystemDescription(descriptions.get(index))
                .targetAgentId(agentIds.get(index + 1)).targetSystemDescription(descriptions.get(index + 1))
                .build());
        }
        return CompositeLandscapeSeeds.store(compositeLandscapeManagementService, CreateCompositeLandscapeRequest.builder()
            .platform(platform)
            .createBinaryLandscapeRequests(binaryRequests)
            .newCompositeLandscapeId(UUID.randomUUID().toString())
            .requestedBy("test")
            .organizationId(organizationId)
            .build());
    }

    /** A last, not deleted version of an object on the system; returns its id. */
    protected String trackedObject(String agentId, String type, String name, String version, String additionalData) {
        String id = UUID.randomUUID().toString();
        // Each object gets a new random group id and uses its name as the displayed name. Tests
        // change displayed_name or deleted afterwards with their own updates.
        jdbcTemplate.update("INSERT INTO tracked_object (id, organization_id, agent_id, group_id, name, displayed_name, object_type, version, revision, deleted, additional_data) "
                + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, 1, false, ?)",
            id, organizationId, agentId, UUID.randomUUID().toString(), name, name, type, version, additionalData);
        return id;
    }

    protected String ticket(String technicalTicketId, String type, String targetLandscapeId, String releaseId) {
        String id = UUID.randomUUID().toString();
        // The technical ticket id is used both as the ticket name and as its technical id. The
        // target landscape is also set as the migration landscape. Every ticket starts
        // IN_DEVELOPMENT, created now.
        jdbcTemplate.update("INSERT INTO ticket (id, organization_id, name, ticket_type, status, creation_date, technical_ticket_id, target_landscape_id, migration_landscape_id, release_id) "
                + "VALUES (?, ?, ?, ?, 'IN_DEVELOPMENT', now(), ?, ?, ?, ?)",
            id, organizationId, technicalTicketId, type, technicalTicketId, targetLandscapeId, targetLandscapeId, releaseId);
        return id;
    }
}
