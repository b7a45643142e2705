/*
 * Drives the tagging-rule endpoints end to end. Each test seeds agents, users and tracked objects
 * straight into the database through JdbcTemplate. It then logs in through /login to get a bearer
 * token for one role, calls the endpoint with that token through call, and checks both the JSON
 * answer and the rows left in the tables. Every seeded row and count query is filtered by the
 * instance's random organizationId, so a test sees only its own data. agents() runs before each
 * test, so the three agent ids are set before any helper or test body uses them.
 */
package com.garravan.irt.changetracking.taggingrule.rest;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.core.io.ByteArrayResource;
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
 * /api/tagging-rule through HTTP, the real security chain and PostgreSQL; each test works in a new
 * organization.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class TaggingRuleControllerTest {

    /**
     * Base path that call prefixes to every path; tests pass "" for the collection itself and
     * "/export", "/import" and similar for the sub-resources.
     */
    private static final String API = "/api/tagging-rule";

    /**
     * Used by ok to parse answers and by the import test to write the uploaded file, so both sides
     * use default Jackson settings.
     */
    private final ObjectMapper json = new ObjectMapper();
    /**
     * A field initializer, and JUnit builds a new instance for each test method by default, so
     * every test gets its own organization id.
     */
    private final String organizationId = UUID.randomUUID().toString();

    @Autowired
    private TestRestTemplate restTemplate;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private PasswordEncoder passwordEncoder;

    /**
     * Both CPI agents fit the rules built by rule(), which always sets platform CPI;
     * cpiTestAgentId serves as the replacement agent when a rule is edited or imported.
     */
    private String cpiAgentId;
    private String cpiTestAgentId;
    /**
     * The only agent of platform PRO: it is refused on a CPI rule and is the sole PRO suggestion
     * in the transform test.
     */
    private String proAgentId;

    /**
     * Runs before every test, so each organization starts with exactly these three agents; the
     * transform test adds a fourth.
     */
    @BeforeEach
    void agents() {
        cpiAgentId = insertAgent("CPI_DEV", "CPI");
        cpiTestAgentId = insertAgent("CPI_TST", "CPI");
        proAgentId = insertAgent("PI_PRD", "PRO");
    }

    // --- seeding and HTTP helpers

    private String insertAgent(String systemId, String platform) {
        // The returned id is what responses and tagging_rule_to_agent rows are compared against,
        // while systemId is what the API shows and exports.
        String id = UUID.randomUUID().toString();
        jdbcTemplate.update("INSERT INTO agent (id, organization_id, system_id, platform, port, virtual) VALUES (?, ?, ?, ?, 443, false)",
            id, organizationId, systemId, platform);
        return id;
    }

    /**
     * Every call creates a new active user in the test organization, so one test can hold an
     * operator and a manager token at once. The email carries the role and a UUID, so repeated
     * calls never collide.
     */
    private String token(String role) {
        String email = role + "-" + UUID.randomUUID() + "@example.com";
        String id = UUID.randomUUID().toString();
        jdbcTemplate.update("INSERT INTO users (id, organization_id, email, name, passwd, active, pwd_change_required) VALUES (?, ?, ?, ?, ?, true, false)",
            id, organizationId, email, email, passwordEncoder.encode("secret"));
        // INSERT ... SELECT links the role by name; if no user_role row has that name, nothing is
        // inserted and the user ends up with no role.
        jdbcTemplate.update("INSERT INTO user_to_user_role (user_id, user_role_id) SELECT ?, id FROM user_role WHERE name = ?", id, role);
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        form.add("username", email);
        form.add("password", "secret");
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        // The token comes back in the Authorization header of the login answer, not in its body.
        String authorization = restTemplate.postForEntity("/login", new HttpEntity<>(form, headers), String.class)
            .getHeaders().getFirst(HttpHeaders.AUTHORIZATION);
        // The value is returned whole, including the "Bearer " prefix, so call can put it verbatim
        // into the header; the assertion stops the test at once if login failed.
        assertThat(authorization).startsWith("Bearer ");
        return authorization;
    }

    /**
     * Returns the response without checking its status, because TestRestTemplate does not throw on
     * 4xx or 5xx; this lets tests assert 403 and server errors directly. A null body still gets
     * the JSON content type.
     */
    private ResponseEntity<String> call(HttpMethod method, String path, String token, Object body) {
        HttpHeaders headers = new HttpHeaders();
        headers.set(HttpHeaders.AUTHORIZATION, token);
        headers.setContentType(MediaType.APPLICATION_JSON);
        return restTemplate.exchange(API + path, method, new HttpEntity<>(body, headers), String.class);
    }

    /**
     * Passing the body as the assertion description means a failed status prints the server's
     * error text; only a 200 answer is parsed.
     */
    private JsonNode ok(ResponseEntity<String> response) throws IOException {
        assertThat(response.getStatusCode().value()).as(response.getBody()).isEqualTo(200);
        return json.readTree(response.getBody());
    }

    /**
     * Copied into a HashMap because Map.of is immutable and tests later put id, objectType,
     * condition or objectScopeCriteria. Map.of also rejects null values, so agentIds must be a
     * list, even an empty one.
     */
    private static Map<String, Object> rule(String tagName, String condition, List<String> agentIds) {
        return new HashMap<>(Map.of(
            "tagName", tagName, "displayedName", tagName + " shown", "description", "about " + tagName,
            "platform", "CPI", "objectType", "CPI_IFLOW", "evaluatorType", "XPATH",
            "condition", condition, "applyOnSynchronization", true, "agentIds", agentIds));
    }

    /**
     * count(*) always returns one row, so queryForObject never fails here for lack of a result.
     */
    private int count(String sql, Object... args) {
        return jdbcTemplate.queryForObject(sql, Integer.class, args);
    }

    /**
     * queryForObject throws unless exactly one row matches, so this also proves there is a single
     * rule with that tag name in the organization.
     */
    private String ruleId(String tagName) {
        return jdbcTemplate.queryForObject("SELECT id FROM tagging_rule WHERE organization_id = ? AND tag_name = ?", String.class, organizationId, tagName);
    }

    /**
     * Builds a tracked object version whose payload the server must read from blob_store_entry.
     * last=false gives next_version_id a random value, so the row counts as an older version.
     * deleted is stored as given, and the revision is always 1.
     */
    private String insertTrackedObject(String agentId, String name, String objectType, boolean last, boolean deleted, byte[] payload, boolean compressed)
        throws IOException {
        String payloadId = UUID.randomUUID().toString();
        byte[] stored = payload;
        // With compressed=true the bytes are stored gzipped and flagged, so the server must
        // decompress before evaluating the condition.
        if (compressed) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // try-with-resources closes the gzip stream before toByteArray; the close writes the
            // gzip trailer, and reading the buffer earlier would yield a truncated stream.
            try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
                gzip.write(payload);
            }
            stored = out.toByteArray();
        }
        jdbcTemplate.update("INSERT INTO blob_store_entry (id, organization_id, payload, compressed) VALUES (?, ?, ?, ?)", payloadId, organizationId, stored, compressed);
        String id = UUID.randomUUID().toString();
        jdbcTemplate.update("INSERT INTO tracked_object (id, organization_id, agent_id, group_id, name, object_type, revision, next_version_id, deleted, payload_id) "
                + "VALUES (?, ?, ?, ?, ?, ?, 1, ?, ?, ?)",
            id, organizationId, agentId, UUID.randomUUID().toString(), name, objectType, last ? null : UUID.randomUUID().toString(), deleted, payloadId);
        return id;
    }

    // --- tests

    @Test
    void operatorCreatesListsEditsExportsAndManagerDeletesARule() throws IOException {
        // An operator may create, edit and export but not delete, as the permissions read at the
        // list and the later 403 show.
        String operator = token("IRTOperator");

        // Only the message of the create answer is checked; the rule id is read back from the
        // table by tag name.
        JsonNode created = ok(call(HttpMethod.POST, "", operator, rule("Mapping", "//mapping", List.of(cpiAgentId))));
        assertThat(created.get("message").asText()).isEqualTo("Tag Mapping was successfully created.");
        String id = ruleId("Mapping");
        // Creating a rule also creates its tag row, marked as related to a tagging rule and scoped
        // TAGGING_RULE.
        assertThat(count("SELECT count(*) FROM tag WHERE organization_id = ? AND name = 'Mapping' AND related_to_tagging_rule AND tag_scope = 'TAGGING_RULE'", organizationId)).isEqualTo(1);

        JsonNode list = ok(call(HttpMethod.GET, "", operator, null));
        assertThat(list.at("/userPermissions/canCreate").asBoolean()).isTrue();
        assertThat(list.at("/userPermissions/canEdit").asBoolean()).isTrue();
        assertThat(list.at("/userPermissions/canDelete").asBoolean()).isFalse();
        assertThat(list.get("data")).hasSize(1);
        assertThat(list.at("/data/0/id").asText()).isEqualTo(id);
        assertThat(list.at("/data/0/condition").asText()).isEqualTo("//mapping");
        assertThat(list.at("/data/0/agents/0/systemId").asText()).isEqualTo("CPI_DEV");

        // The edit changes tag name, condition and agent at once; the id put into the map selects
        // the row to update.
        Map<String, Object> edit = rule("Mapping2", "//mapping[@x]", List.of(cpiTestAgentId));
        edit.put("id", id);
        JsonNode edited = ok(call(HttpMethod.PUT, "", operator, edit));
        assertThat(edited.get("message").asText()).isEqualTo("Tag Mapping2 was successfully updated.");
        assertThat(edited.at("/data/agents/0/systemId").asText()).isEqualTo("CPI_TST");
        assertThat(jdbcTemplate.queryForMap("SELECT tag_name, condition FROM tagging_rule WHERE id = ?", id))
            .containsEntry("tag_name", "Mapping2").containsEntry("condition", "//mapping[@x]");
        // containsExactly shows the agent links were replaced, not extended: the earlier CPI_DEV
        // link is gone.
        assertThat(jdbcTemplate.queryForList("SELECT agent_id FROM tagging_rule_to_agent WHERE tagging_rule_id = ?", String.class, id))
            .containsExactly(cpiTestAgentId);
        // After the rename a tag named Mapping2 exists in the organization.
        assertThat(count("SELECT count(*) FROM tag WHERE organization_id = ? AND name = 'Mapping2'", organizationId)).isEqualTo(1);

        // a rule of another organization is neither exported nor deleted from here
        String foreignId = UUID.randomUUID().toString();
        // Inserted directly under a random other organization, with only the columns needed.
        jdbcTemplate.update("INSERT INTO tagging_rule (id, organization_id, tag_name, platform, object_type, evaluator_type, condition) VALUES (?, ?, 'Foreign', 'CPI', 'CPI_IFLOW', 'REGEX', 'x')",
            foreignId, UUID.randomUUID().toString());
        // Asks for both ids; the answer has one entry, so ids of other organizations are dropped
        // silently rather than refused.
        ResponseEntity<String> export = call(HttpMethod.POST, "/export", operator, List.of(id, foreignId));
        // The file name ends in eight digits, a dash, six digits and .json.
        assertThat(export.getHeaders().getFirst(HttpHeaders.CONTENT_DISPOSITION))
            .matches("attachment; filename=\"tagging-rules-export-\\d{8}-\\d{6}\\.json\"");
        JsonNode exported = ok(export);
        assertThat(exported).hasSize(1);
        assertThat(exported.at("/0/tagName").asText()).isEqualTo("Mapping2");
        // The export names agents by system id, not by row id, which is what lets the import
        // resolve them in any organization.
        assertThat(exported.at("/0/agentSystemIds").toString()).isEqualTo("[\"CPI_TST\"]");

        // The operator is refused with 403 before anything is deleted.
        assertThat(call(HttpMethod.DELETE, "/" + id, operator, null).getStatusCode().value()).isEqualTo(403);
        String manager = token("IRTManager");
        // A manager may delete, but a rule of another organization yields a server error and its
        // row stays.
        assertThat(call(HttpMethod.DELETE, "/" + foreignId, manager, null).getStatusCode().is5xxServerError()).isTrue();
        assertThat(count("SELECT count(*) FROM tagging_rule WHERE id = ?", foreignId)).isEqualTo(1);
        assertThat(call(HttpMethod.DELETE, "/" + id, manager, null).getStatusCode().value()).isEqualTo(200);
        assertThat(count("SELECT count(*) FROM tagging_rule WHERE id = ?", id)).isZero();
        // Deleting a rule also removes its agent links.
        assertThat(count("SELECT count(*) FROM tagging_rule_to_agent WHERE tagging_rule_id = ?", id)).isZero();
        // The tag row survives the deletion of its rule.
        assertThat(count("SELECT count(*) FROM tag WHERE organization_id = ? AND name = 'Mapping2'", organizationId)).isEqualTo(1);
        // The foreign rule belongs to no test's organization, so it is removed here by hand.
        jdbcTemplate.update("DELETE FROM tagging_rule WHERE id = ?", foreignId);
    }

    @Test
    void plainUserSeesRulesButMayNotChangeThem() throws IOException {
        // IRTUser may only read tagging rules.
        String user = token("IRTUser");

        JsonNode list = ok(call(HttpMethod.GET, "", user, null));
        // Compared as a JSON string, so the field order and all four flags, including canExecute,
        // must match exactly.
        assertThat(list.get("userPermissions").toString())
            .isEqualTo("{\"canCreate\":false,\"canEdit\":false,\"canDelete\":false,\"canExecute\":false}");
        assertThat(list.get("data")).isEmpty();
        // Create, edit and import are each refused with 403, and the count below shows nothing was
        // stored along the way.
        assertThat(call(HttpMethod.POST, "", user, rule("Denied", "//a", List.of())).getStatusCode().value()).isEqualTo(403);
        assertThat(call(HttpMethod.PUT, "", user, rule("Denied", "//a", List.of())).getStatusCode().value()).isEqualTo(403);
        assertThat(call(HttpMethod.POST, "/import", user, List.of()).getStatusCode().value()).isEqualTo(403);
        assertThat(count("SELECT count(*) FROM tagging_rule WHERE organization_id = ?", organizationId)).isZero();
    }

    @Test
    void invalidRulesAreRefusedAndNothingIsStored() throws IOException {
        // An admin has every permission, so every refusal below comes from checking the rule, not
        // from the role.
        String admin = token("IRTAdmin");
        // Taken is stored first so that the first refused request collides with an existing tag
        // name.
        ok(call(HttpMethod.POST, "", admin, rule("Taken", "//a", List.of())));

        // ICO object type on a CPI rule; ICO is the object type the PRO entry of the import test
        // uses.
        Map<String, Object> wrongObjectType = rule("Other", "//a", List.of());
        wrongObjectType.put("objectType", "ICO");
        Map<String, Object> invalidExpression = rule("Other", "//a[", List.of());
        Map<String, Object> missingCondition = rule("Other", "", List.of());
        // In order: a tag name already used, an agent of platform PRO, an agent id that does not
        // exist, the wrong object type, a malformed XPath and an empty condition. Because none of
        // these is stored, each later "Other" request is refused for its own reason and never for
        // a duplicate name.
        List<Map<String, Object>> refused = List.of(
            rule("Taken", "//b", List.of()),
            rule("Other", "//a", List.of(proAgentId)),
            rule("Other", "//a", List.of(UUID.randomUUID().toString())),
            wrongObjectType, invalidExpression, missingCondition);
        for (Map<String, Object> request : refused) {
            assertThat(call(HttpMethod.POST, "", admin, request).getStatusCode().is5xxServerError()).as(request.toString()).isTrue();
        }
        // Only Taken is left, and the single tag row counted next shows that the refused requests
        // did not leave tags behind either.
        assertThat(jdbcTemplate.queryForList("SELECT tag_name FROM tagging_rule WHERE organization_id = ?", String.class, organizationId))
            .containsExactly("Taken");
        assertThat(count("SELECT count(*) FROM tag WHERE organization_id = ?", organizationId)).isEqualTo(1);

        // an edit may keep its own tag name but not take another rule's
        ok(call(HttpMethod.POST, "", admin, rule("Second", "//a", List.of())));
        // Sending the rule's own tag name with its own id is accepted, so the duplicate check
        // skips the rule being edited.
        Map<String, Object> keepName = rule("Second", "//b", List.of());
        keepName.put("id", ruleId("Second"));
        ok(call(HttpMethod.PUT, "", admin, keepName));
        Map<String, Object> takeName = rule("Taken", "//b", List.of());
        takeName.put("id", ruleId("Second"));
        assertThat(call(HttpMethod.PUT, "", admin, takeName).getStatusCode().is5xxServerError()).isTrue();
        // The refused rename left the Taken rule as it was.
        assertThat(jdbcTemplate.queryForObject("SELECT condition FROM tagging_rule WHERE id = ?", String.class, ruleId("Taken"))).isEqualTo("//a");
    }

    @Test
    void suggestedObjectsAreTheLastLiveVersionsOnTheRuleAgentsThatMeetTheCondition() throws IOException {
        // This payload satisfies the condition used below.
        byte[] matching = "<a><b>yes</b></a>".getBytes(StandardCharsets.UTF_8);
        // FlowMatch is the only compressed payload; it must be found like FlowPlain. The other
        // objects are each excluded for one reason: an older version, deleted, a condition that is
        // false, a payload that is not XML, object type SCRIPT, or an agent the rule doesn't name.
        String hit = insertTrackedObject(cpiAgentId, "FlowMatch", "CPI_IFLOW", true, false, matching, true);
        insertTrackedObject(cpiAgentId, "FlowPlain", "CPI_IFLOW", true, false, matching, false);
        insertTrackedObject(cpiAgentId, "FlowOld", "CPI_IFLOW", false, false, matching, false);
        insertTrackedObject(cpiAgentId, "FlowDeleted", "CPI_IFLOW", true, true, matching, false);
        insertTrackedObject(cpiAgentId, "FlowNo", "CPI_IFLOW", true, false, "<a><b>no</b></a>".getBytes(StandardCharsets.UTF_8), false);
        insertTrackedObject(cpiAgentId, "FlowText", "CPI_IFLOW", true, false, "not xml".getBytes(StandardCharsets.UTF_8), false);
        insertTrackedObject(cpiAgentId, "ScriptMatch", "SCRIPT", true, false, matching, false);
        insertTrackedObject(cpiTestAgentId, "FlowOnTest", "CPI_IFLOW", true, false, matching, false);
        String admin = token("IRTAdmin");

        // The rule is never saved; suggestions are computed from the request alone.
        Map<String, Object> request = rule("Suggest", "/a/b = 'yes'", List.of(cpiAgentId));
        JsonNode suggested = ok(call(HttpMethod.POST, "/get-suggested-objects", admin, request)).get("data");
        List<String> names = new ArrayList<>();
        suggested.forEach(node -> names.add(node.get("objectName").asText()));
        // containsExactly also fixes the order: FlowMatch before FlowPlain.
        assertThat(names).containsExactly("FlowMatch", "FlowPlain");
        // Each suggestion carries the tracked object row id and the agent's system id.
        assertThat(suggested.at("/0/trackedObjectId").asText()).isEqualTo(hit);
        assertThat(suggested.at("/0/agentSystemId").asText()).isEqualTo("CPI_DEV");

        // A default-filter scope with a name regex narrows the same search; only the first entry
        // is checked, and it is FlowPlain.
        request.put("objectScopeCriteria", Map.of("type", "default-filter", "namePattern", "FlowP.*"));
        assertThat(ok(call(HttpMethod.POST, "/get-suggested-objects", admin, request)).at("/data/0/objectName").asText()).isEqualTo("FlowPlain");

        // A malformed condition gives a server error, not an empty list.
        request.put("condition", "/a/b[");
        assertThat(call(HttpMethod.POST, "/get-suggested-objects", admin, request).getStatusCode().is5xxServerError()).isTrue();
    }

    @Test
    void testExpressionReportsMatchesAndErrors() throws IOException {
        // A plain IRTUser may test expressions even though it may not create rules.
        String user = token("IRTUser");
        String xml = "<order><id>42</id></order>";

        // The XPath expression is a comparison, so it evaluates to a boolean: 42 matches the
        // payload and 7 does not.
        JsonNode xpathHit = ok(call(HttpMethod.POST, "/test-expression", user, Map.of("evaluatorType", "XPATH", "expression", "/order/id = 42", "testPayload", xml)));
        assertThat(xpathHit.at("/data/matchFound").asBoolean()).isTrue();
        // On success errorMessage is either absent or JSON null; both are accepted.
        assertThat(xpathHit.at("/data/errorMessage").isMissingNode() || xpathHit.at("/data/errorMessage").isNull()).isTrue();
        assertThat(ok(call(HttpMethod.POST, "/test-expression", user, Map.of("evaluatorType", "XPATH", "expression", "/order/id = 7", "testPayload", xml)))
            .at("/data/matchFound").asBoolean()).isFalse();
        // A REGEX expression matches anywhere in the raw text, here the id element with its
        // digits.
        assertThat(ok(call(HttpMethod.POST, "/test-expression", user, Map.of("evaluatorType", "REGEX", "expression", "<id>\\d+</id>", "testPayload", xml)))
            .at("/data/matchFound").asBoolean()).isTrue();

        // An unclosed regex group and XPath on a non-XML payload are both answered with 200: the
        // failure is reported in the data as matchFound false with a message, not as an HTTP
        // error.
        for (Map<String, String> broken : List.of(
            Map.of("evaluatorType", "REGEX", "expression", "(unclosed", "testPayload", xml),
            Map.of("evaluatorType", "XPATH", "expression", "/order/id", "testPayload", "not xml"))) {
            JsonNode answer = ok(call(HttpMethod.POST, "/test-expression", user, broken));
            assertThat(answer.at("/data/matchFound").asBoolean()).isFalse();
            assertThat(answer.at("/data/errorMessage").asText()).isNotBlank();
        }
    }

    @Test
    void exportFileIsTransformedWithSuggestedAgentsAndImported() throws IOException {
        // CPI_QAS is named by no entry in the file, and it is missing from the CPI suggestions
        // checked below.
        insertAgent("CPI_QAS", "CPI");
        String admin = token("IRTAdmin");
        ok(call(HttpMethod.POST, "", admin, rule("Existing", "//a", List.of())));
        // Entries use export field names. Imported lists CPI_TST twice, and Pro names PI_OTHER,
        // which no organization agent has.
        List<Map<String, Object>> exchanges = List.of(
            Map.of("tagName", "Existing", "platform", "CPI", "objectType", "CPI_IFLOW", "evaluatorType", "REGEX", "condition", "x",
                "agentSystemIds", List.of("CPI_DEV")),
            Map.of("tagName", "Imported", "platform", "CPI", "objectType", "CPI_IFLOW", "evaluatorType", "REGEX", "condition", "y",
                "agentSystemIds", List.of("CPI_TST", "CPI_TST")),
            Map.of("tagName", "Pro", "platform", "PRO", "objectType", "ICO", "evaluatorType", "XPATH", "condition", "//z",
                "agentSystemIds", List.of("PI_OTHER")));

        MultiValueMap<String, Object> file = new LinkedMultiValueMap<>();
        // ByteArrayResource has no file name of its own; overriding getFilename makes Spring send
        // this part as a file upload with a file name.
        file.add("file", new ByteArrayResource(json.writeValueAsBytes(exchanges)) {
            @Override
            public String getFilename() {
                return "export.json";
            }
        });
        HttpHeaders headers = new HttpHeaders();
        headers.set(HttpHeaders.AUTHORIZATION, admin);
        headers.setContentType(MediaType.MULTIPART_FORM_DATA);
        JsonNode transformed = ok(restTemplate.exchange(API + "/transform/exchanges-with-suggested-agents", HttpMethod.POST,
            new HttpEntity<>(file, headers), String.class)).get("data");
        // All three entries come back, including the one for an existing tag. CPI_TST is listed
        // once in the suggestions even though the file names it twice.
        assertThat(transformed.get("taggingRuleDataExchanges")).hasSize(3);
        // CPI: the named agents the organization has; PRO: none named exists, so all of the platform
        assertThat(transformed.get("platformToSuggestedAgents").toString()).isEqualTo(
            "[{\"platform\":\"CPI\",\"agentSystemIds\":[\"CPI_DEV\",\"CPI_TST\"]},{\"platform\":\"PRO\",\"agentSystemIds\":[\"PI_PRD\"]}]");

        // the PRO rule names an agent the organization doesn't have: nothing is imported
        assertThat(call(HttpMethod.POST, "/import", admin, exchanges).getStatusCode().is5xxServerError()).isTrue();
        // The one rule counted is Existing from the start of the test, so the two valid entries of
        // the refused request were not stored either.
        assertThat(count("SELECT count(*) FROM tagging_rule WHERE organization_id = ?", organizationId)).isEqualTo(1);

        // subList(0, 2) leaves out the PRO entry whose agent cannot be found.
        JsonNode imported = ok(call(HttpMethod.POST, "/import", admin, exchanges.subList(0, 2)));
        // Entries whose tag already exists are skipped and named in the message instead of failing
        // the import.
        assertThat(imported.get("message").asText())
            .isEqualTo("1 tagging rule(s) imported. Skipped, because tagging rules with these tags already exist: Existing.");
        String importedId = ruleId("Imported");
        // The twice-listed CPI_TST becomes a single link to its row id.
        assertThat(jdbcTemplate.queryForList("SELECT agent_id FROM tagging_rule_to_agent WHERE tagging_rule_id = ?", String.class, importedId))
            .containsExactly(cpiTestAgentId);
        // The entry gave no applyOnSynchronization, yet the stored rule has it set to true.
        assertThat(jdbcTemplate.queryForMap("SELECT condition, apply_on_synchronization FROM tagging_rule WHERE id = ?", importedId))
            .containsEntry("condition", "y").containsEntry("apply_on_synchronization", true);
        // The skipped entry did not overwrite Existing: its condition is still the one created
        // earlier, not the file's "x".
        assertThat(jdbcTemplate.queryForObject("SELECT condition FROM tagging_rule WHERE id = ?", String.class, ruleId("Existing"))).isEqualTo("//a");
    }
}
