/*
 * Drives the release REST endpoints over HTTP as users with different roles, then reads the
 * database through jdbcTemplate to confirm what each call changed. The helpers build a CPI
 * landscape, insert release rows directly and read a ticket's release link, so a test can set up
 * state without going through the create endpoint. Each test depends on order: a release must be
 * DRAFT for attach, detach, edit and release to succeed, and once RELEASED, the same calls are
 * refused. The three tests cover the draft-to-deleted life cycle, licensing and uniqueness rules,
 * and restricted execution on a landscape.
 */
package com.garravan.irt.devops.release.rest;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.fasterxml.jackson.databind.JsonNode;
import com.garravan.irt.common.exception.LicenseException;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.devops.DevOpsApiTestSupport;
import com.garravan.irt.devops.release.dto.request.CreateTicketsFromScenariosForReleaseRequest;
import com.garravan.irt.devops.release.ReleaseService;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;

/**
 * E2: /api/release over HTTP.
 */
class ReleaseControllerTest extends DevOpsApiTestSupport {

    /**
     * Injected so the scenario call can be made directly and its exception type seen, since over
     * HTTP it only shows as status 500.
     */
    @Autowired
    private ReleaseService releaseService;

    /**
     * Each call builds a new composite landscape with DEV and QA agents, so a test calls it once
     * and reuses the id.
     */
    private String landscapeId() {
        return compositeLandscape(Platform.CPI, List.of(agent("DEV", Platform.CPI), agent("QA", Platform.CPI)), List.of("DEV", "QA"))
            .getFirstLandscape().getId();
    }

    private String release(String title, String status, String targetLandscapeId) {
        String id = UUID.randomUUID().toString();
        // Writes the row straight into the test organization, because creating through the
        // endpoint is refused in these tests; a null targetLandscapeId leaves the release without
        // a default target.
        jdbcTemplate.update("INSERT INTO release (id, organization_id, title, status, creation_date, created_by, def_tgt_landscape_id) VALUES (?, ?, ?, ?, now(), 'test', ?)",
            id, organizationId, title, status, targetLandscapeId);
        return id;
    }

    private String releaseIdOf(String ticketId) {
        // Null here means the ticket belongs to no release.
        return jdbcTemplate.queryForObject("SELECT release_id FROM ticket WHERE id = ?", String.class, ticketId);
    }

    @Test
    void draftReleaseTakesTicketsChangesAndIsReleased() {
        String operator = login("IRTDevOpsOperator");
        String landscapeId = landscapeId();
        String releaseId = release("R1", "DRAFT", landscapeId);
        // The last argument is the owning release, null so the ticket starts unattached.
        String ticketId = ticket("DEV-1", "DEVELOPMENT", landscapeId, null);

        assertThat(ok(HttpMethod.POST, "/api/release/" + releaseId + "/attach-tickets", operator, List.of(ticketId)).get("message").asText())
            .isEqualTo("Chosen tickets were attached to selected release");
        assertThat(releaseIdOf(ticketId)).isEqualTo(releaseId);

        JsonNode list = ok(HttpMethod.GET, "/api/release", operator, null);
        // The list carries role flags for the caller: an operator counts as operator but not as
        // configurator.
        assertThat(list.get("adminOrDevOpsOperator").asBoolean()).isTrue();
        assertThat(list.get("adminOrDevOpsConfigurator").asBoolean()).isFalse();
        // Only this release exists in the organization, so the list has exactly one entry, holding
        // the one attached ticket.
        assertThat(list.get("data")).hasSize(1);
        assertThat(list.get("data").get(0).get("ticketsCount").asInt()).isEqualTo(1);

        JsonNode release = ok(HttpMethod.GET, "/api/release/" + releaseId, operator, null);
        assertThat(release.get("data").get("tickets").get(0).get("technicalTicketId").asText()).isEqualTo("DEV-1");
        // The ticket status is returned with the ticket types it is used by, here only
        // DEVELOPMENT.
        assertThat(release.get("data").get("tickets").get(0).at("/status/usedByTypeIds").toString()).isEqualTo("[\"DEVELOPMENT\"]");
        assertThat(release.get("data").get("defaultTargetLandscape").get("id").asText()).isEqualTo(landscapeId);
        assertThat(release.get("userPermissions").get("canExecute").asBoolean()).isTrue();
        // These flags are what the read endpoint reports for an operator; the PUT below still
        // succeeds for the same user.
        assertThat(release.get("userPermissions").get("canEdit").asBoolean()).isFalse();

        ok(HttpMethod.PUT, "/api/release", operator, Map.of("id", releaseId, "title", "R1 final", "defaultTargetLandscapeId", landscapeId));
        assertThat(jdbcTemplate.queryForObject("SELECT title FROM release WHERE id = ?", String.class, releaseId)).isEqualTo("R1 final");

        // Detaching and reattaching shows both directions work before the release is frozen, and
        // leaves the ticket in the release for the release step.
        ok(HttpMethod.POST, "/api/release/" + releaseId + "/detach-tickets", operator, List.of(ticketId));
        assertThat(releaseIdOf(ticketId)).isNull();
        ok(HttpMethod.POST, "/api/release/" + releaseId + "/attach-tickets", operator, List.of(ticketId));

        // The release endpoint takes a list of ids, here a single one.
        ok(HttpMethod.POST, "/api/release/release", operator, List.of(releaseId));
        assertThat(jdbcTemplate.queryForObject("SELECT status FROM release WHERE id = ?", String.class, releaseId)).isEqualTo("RELEASED");
        // a released release takes no further change
        assertThat(status(HttpMethod.POST, "/api/release/" + releaseId + "/detach-tickets", operator, List.of(ticketId))).isEqualTo(500);
        // Releasing twice is also refused, so RELEASED is a final state for these calls.
        assertThat(status(HttpMethod.POST, "/api/release/release", operator, List.of(releaseId))).isEqualTo(500);

        // only admins and DevOps managers delete; the tickets stay without a release
        assertThat(status(HttpMethod.DELETE, "/api/release", operator, List.of(releaseId))).isEqualTo(403);
        // A DevOps manager may delete; the operator above got 403 for the same request.
        ok(HttpMethod.DELETE, "/api/release", login("IRTDevOpsManager"), List.of(releaseId));
        assertThat(jdbcTemplate.queryForObject("SELECT count(*) FROM release WHERE id = ?", Integer.class, releaseId)).isZero();
        // Deleting the release clears the ticket's link instead of deleting the ticket.
        assertThat(releaseIdOf(ticketId)).isNull();
    }

    @Test
    void creationIsLicensedAndRulesOfTicketsAndTitlesHold() {
        String admin = login("IRTAdmin");
        String landscapeId = landscapeId();
        // Both releases have no default target landscape; the ticket is made part of the first.
        String first = release("R1", "DRAFT", null);
        String second = release("R2", "DRAFT", null);
        String ticketId = ticket("DEV-1", "DEVELOPMENT", landscapeId, first);

        // A plain user fails the role check with 403, while an admin passes it and the create
        // still fails with 500.
        assertThat(status(HttpMethod.POST, "/api/release", login("IRTUser"), Map.of("release", Map.of("title", "R3")))).isEqualTo(403);
        assertThat(status(HttpMethod.POST, "/api/release", admin, Map.of("release", Map.of("title", "R3")))).isEqualTo(500);
        // The tracked object sits on a separate SRC agent and is offered as the one object to turn
        // into a ticket.
        String trackedObjectId = trackedObject(agent("SRC", Platform.CPI), "CPI_IFLOW", "Orders", "1.0.0", null);
        Map<String, Object> scenarios = Map.of("ticketType", "DEVELOPMENT", "targetLandscapeId", landscapeId,
            "trackedObjectsToAdd", List.of(Map.of("id", trackedObjectId, "name", "Orders")));
        assertThat(status(HttpMethod.POST, "/api/release/" + second + "/create-tickets-from-scenarios", admin, scenarios)).isEqualTo(500);
        // The same body, converted to the request type, is sent straight to the service to show
        // the failure is a LicenseException.
        assertThatThrownBy(() -> releaseService.createTicketsFromScenarios(second,
            objectMapper.convertValue(scenarios, CreateTicketsFromScenariosForReleaseRequest.class), organizationId, "admin@test")).isInstanceOf(LicenseException.class);
        // The counts show nothing was created by the refused calls: still the two inserted
        // releases and the one ticket.
        assertThat(jdbcTemplate.queryForObject("SELECT count(*) FROM release WHERE organization_id = ?", Integer.class, organizationId)).isEqualTo(2);
        assertThat(jdbcTemplate.queryForObject("SELECT count(*) FROM ticket WHERE organization_id = ?", Integer.class, organizationId)).isEqualTo(1);

        // a ticket of another release is not taken, a title is unique, a missing release is an error
        assertThat(status(HttpMethod.POST, "/api/release/" + second + "/attach-tickets", admin, List.of(ticketId))).isEqualTo(500);
        // The refused attach leaves the ticket in its first release.
        assertThat(releaseIdOf(ticketId)).isEqualTo(first);
        // Renaming the second release to the first one's title "R1" fails, as titles must differ
        // within the organization.
        assertThat(status(HttpMethod.PUT, "/api/release", admin, Map.of("id", second, "title", "R1"))).isEqualTo(500);
        assertThat(status(HttpMethod.GET, "/api/release/" + UUID.randomUUID(), admin, null)).isEqualTo(500);
    }

    @Test
    void restrictedLandscapeIsOpenOnlyToItsExecutors() {
        String landscapeId = landscapeId();
        // additional_data is stored as text, so it is cast to jsonb, merged with restrictExecution
        // true and an empty executor list, then cast back.
        jdbcTemplate.update("UPDATE landscape SET additional_data = (additional_data::jsonb || '{\"restrictExecution\":true,\"transportExecutorEmails\":[]}'::jsonb)::text WHERE id = ?", landscapeId);
        String restricted = release("Restricted", "DRAFT", landscapeId);
        String open = release("Open", "DRAFT", null);
        String operator = login("IRTDevOpsOperator");

        // With the filter on, the restricted release is dropped, leaving only the open one;
        // without it, both are listed.
        JsonNode allowed = ok(HttpMethod.GET, "/api/release?fetchOnlyAllowedForCurrentUser=true", operator, null).get("data");
        assertThat(allowed).hasSize(1);
        assertThat(allowed.get(0).get("id").asText()).isEqualTo(open);
        assertThat(ok(HttpMethod.GET, "/api/release", operator, null).get("data")).hasSize(2);
        assertThat(ok(HttpMethod.GET, "/api/release/" + restricted, operator, null).get("userPermissions").get("canExecute").asBoolean()).isFalse();

        assertThat(status(HttpMethod.POST, "/api/release/release", operator, List.of(restricted))).isEqualTo(403);
        // Pointing an unrestricted release's default target at the restricted landscape is refused
        // too, not only executing on it.
        assertThat(status(HttpMethod.PUT, "/api/release", operator, Map.of("id", open, "title", "Open", "defaultTicketType", "DEVELOPMENT", "defaultTargetLandscapeId", landscapeId))).isEqualTo(403);
        assertThat(jdbcTemplate.queryForObject("SELECT status FROM release WHERE id = ?", String.class, restricted)).isEqualTo("DRAFT");

        // A user holding both IRTLandscapeManager and IRTDevOpsOperator may release it, even with
        // no executor emails listed.
        ok(HttpMethod.POST, "/api/release/release", login("IRTLandscapeManager", "IRTDevOpsOperator"), List.of(restricted));
        assertThat(jdbcTemplate.queryForObject("SELECT status FROM release WHERE id = ?", String.class, restricted)).isEqualTo("RELEASED");
    }
}
