/*
 * Drives the composite landscape REST endpoints with tokens from login(role), using helpers
 * inherited from DevOpsApiTestSupport to create agents, composite landscapes, tracked objects and
 * referencing records directly. The tests check role-dependent results: the editable flag and 403
 * for IRTUser, success for IRTAdmin or IRTLandscapeManager. Service refusals come back as status
 * 500, which the tests use to show that an operation was refused. Database counts taken after such
 * calls confirm that nothing was written or removed.
 */
package com.garravan.irt.devops.landscape.rest;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;
import com.garravan.irt.common.model.devops.CompositeLandscape;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.devops.DevOpsApiTestSupport;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

/**
 * E1: /api/composite-landscape over HTTP.
 */
class CompositeLandscapeControllerTest extends DevOpsApiTestSupport {

    /**
     * Three CPI agents chained DEV, QA, PRD; as the getters below show, the first binary landscape
     * has DEV as source and QA as first target.
     */
    private CompositeLandscape devQaPrd() {
        return compositeLandscape(Platform.CPI,
            List.of(agent("DEV", Platform.CPI), agent("QA", Platform.CPI), agent("PRD", Platform.CPI)), List.of("DEV", "QA", "PRD"));
    }

    @Test
    void searchGetOverviewArchiveAndDelete() {
        String admin = login("IRTAdmin");
        String user = login("IRTUser");
        CompositeLandscape composite = devQaPrd();
        String id = composite.getId();
        String devAgent = composite.getFirstLandscape().getSourceLandscapeItem().getAgentId();
        String qaAgent = composite.getFirstLandscape().getFirstTargetLandscapeItem().getAgentId();
        // Only the DEV copy carries packageTechnicalName in its data, which the overview later
        // reports as packageName.
        trackedObject(devAgent, "CPI_IFLOW", "Orders_DEV", "1.0.1", "{\"packageTechnicalName\":\"Sales\"}");
        trackedObject(qaAgent, "CPI_IFLOW", "Orders_QA", "1.0.0", null);

        // Searching by the QA agent finds the composite because QA belongs to it; three systems
        // yield two landscapes.
        JsonNode found = ok(HttpMethod.POST, "/api/composite-landscape/search", admin, Map.of("agentId", qaAgent));
        assertThat(found.get("editable").asBoolean()).isTrue();
        assertThat(found.get("data")).hasSize(1);
        assertThat(found.get("data").get(0).get("id").asText()).isEqualTo(id);
        assertThat(found.get("data").get(0).get("landscapes")).hasSize(2);
        // editable follows the caller's role, not the data: the same search for IRTUser returns
        // false.
        JsonNode forUser = ok(HttpMethod.POST, "/api/composite-landscape/search", user, Map.of("agentId", qaAgent));
        assertThat(forUser.get("editable").asBoolean()).isFalse();
        // A platform filter that excludes CPI empties the result even though the agent matches.
        assertThat(ok(HttpMethod.POST, "/api/composite-landscape/search", admin, Map.of("platforms", List.of("API_MANAGEMENT"), "agentId", qaAgent)).get("data")).isEmpty();

        JsonNode landscape = ok(HttpMethod.GET, "/api/composite-landscape/" + id, user, null).get("data");
        assertThat(landscape.get("platform").asText()).isEqualTo("CPI");
        assertThat(landscape.get("archived").asBoolean()).isFalse();

        // The iflow is followed DEV -> QA through the default name mapping; PRD has no copy.
        JsonNode overview = ok(HttpMethod.GET, "/api/composite-landscape/" + id + "/existent-tracked-objects-extended-info", user, null).get("data");
        assertThat(overview).hasSize(1);
        assertThat(overview.get(0).get("trackedObjectType").asText()).isEqualTo("CPI_IFLOW");
        assertThat(overview.get(0).get("packageName").asText()).isEqualTo("Sales");
        // Both copies fall into one row, under a single type and package, with a count of 2.
        assertThat(overview.get(0).get("existentTrackedObjectsCount").asInt()).isEqualTo(2);

        assertThat(status(HttpMethod.PUT, "/api/composite-landscape/archive/" + id, user, null)).isEqualTo(403);
        ok(HttpMethod.PUT, "/api/composite-landscape/archive/" + id, admin, null);
        assertThat(ok(HttpMethod.GET, "/api/composite-landscape/" + id, admin, null).get("data").get("archived").asBoolean()).isTrue();
        // Archiving an already archived composite is refused with 500.
        assertThat(status(HttpMethod.PUT, "/api/composite-landscape/archive/" + id, admin, null)).isEqualTo(500);

        assertThat(status(HttpMethod.DELETE, "/api/composite-landscape/" + id, user, null)).isEqualTo(403);
        assertThat(ok(HttpMethod.DELETE, "/api/composite-landscape/" + id, admin, null).get("message").asText()).isEqualTo("Composite landscape has been deleted");
        // Deletion also removes the member landscapes, checked through their
        // composite_landscape_id.
        assertThat(jdbcTemplate.queryForObject("SELECT count(*) FROM landscape WHERE composite_landscape_id = ?", Integer.class, id)).isZero();
        // Reading a deleted id is an error (500), not an empty 200.
        assertThat(status(HttpMethod.GET, "/api/composite-landscape/" + id, admin, null)).isEqualTo(500);
    }

    @Test
    void createAndUpdateAreLicensedAndUsedLandscapesAreNotDeleted() {
        String manager = login("IRTLandscapeManager");
        String devAgent = agent("DEV", Platform.CPI);
        String qaAgent = agent("QA", Platform.CPI);
        Map<String, Object> create = Map.of("platform", "CPI", "createBinaryLandscapeRequests", List.of(Map.of("platform", "CPI",
            "sourceAgentId", devAgent, "sourceSystemDescription", "DEV", "targetAgentId", qaAgent, "targetSystemDescription", "QA")));

        assertThat(status(HttpMethod.POST, "/api/composite-landscape", login("IRTUser"), create)).isEqualTo(403);
        // The manager passes the role check, yet creation still fails, and the count below shows
        // that no landscape row was written.
        assertThat(status(HttpMethod.POST, "/api/composite-landscape", manager, create)).isEqualTo(500);
        assertThat(jdbcTemplate.queryForObject("SELECT count(*) FROM landscape WHERE organization_id = ?", Integer.class, organizationId)).isZero();

        CompositeLandscape composite = compositeLandscape(Platform.CPI, List.of(devAgent, qaAgent), List.of("DEV", "QA"));
        // Updating with an empty compositeLandscape fails in the same way.
        assertThat(status(HttpMethod.PUT, "/api/composite-landscape/" + composite.getId(), manager, Map.of("compositeLandscape", Map.of()))).isEqualTo(500);

        // This record references the first landscape, which puts it in use.
        ticket("DEV-1", "DEVELOPMENT", composite.getFirstLandscape().getId(), null);
        // Delete is refused while a landscape is referenced, and the single landscape stays in
        // place.
        assertThat(status(HttpMethod.DELETE, "/api/composite-landscape/" + composite.getId(), manager, null)).isEqualTo(500);
        assertThat(jdbcTemplate.queryForObject("SELECT count(*) FROM landscape WHERE composite_landscape_id = ?", Integer.class, composite.getId())).isEqualTo(1);
    }

    @Test
    void defaultParameterMappingRulesMapEachSystemToTheNext() {
        String user = login("IRTUser");

        JsonNode rules = ok(HttpMethod.POST, "/api/composite-landscape/default-parameter-mapping-rules", user, Map.of("platform", "CPI",
            "environments", List.of(Map.of("systemId", "S1", "systemDescription", "DEV"), Map.of("systemId", "S2", "systemDescription", "QA"),
                Map.of("systemId", "S3", "systemDescription", "PRD")))).get("data");
        // Three environments give two rules, one for each step to the next system.
        assertThat(rules).hasSize(2);
        JsonNode iflowRule = rules.get(1).get("objectTypeToTechnicalNameMappingRuleMap").get("CPI_IFLOW");
        // The second rule, QA to PRD, uses the target description as its replacement.
        assertThat(iflowRule.get("targetValue").asText()).isEqualTo("PRD");
        // Applying the returned regex and replacement to "Orders_QA" yields "Orders_PRD", the same
        // renaming that links copies across systems.
        assertThat("Orders_QA".replaceAll(iflowRule.get("sourceValueRegex").asText(), iflowRule.get("targetValue").asText())).isEqualTo("Orders_PRD");

        // Two environments with the same description are refused.
        assertThat(status(HttpMethod.POST, "/api/composite-landscape/default-parameter-mapping-rules", user, Map.of("platform", "CPI",
            "environments", List.of(Map.of("systemId", "S1", "systemDescription", "DEV"), Map.of("systemId", "S2", "systemDescription", "DEV"))))).isEqualTo(500);
    }
}
