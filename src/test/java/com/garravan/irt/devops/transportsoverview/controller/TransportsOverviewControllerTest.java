/*
 * Calls POST /api/transports-overview over HTTP and reads the nested node tree in the response.
 * Tickets come from the base class. Transports and transport_history_edge rows are inserted
 * directly to link a ticket and transport to a successor ticket and transport. Nodes are
 * identified by fullPath, written as "[ticket,transport]" and joined with "=>" along a chain.
 */
package com.garravan.irt.devops.transportsoverview.controller;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;
import com.garravan.irt.common.model.devops.CompositeLandscape;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.devops.DevOpsApiTestSupport;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

/**
 * E3: POST /api/transports-overview over HTTP.
 */
class TransportsOverviewControllerTest extends DevOpsApiTestSupport {

    /**
     * Inserts a COMPLETED, active transport whose name equals its technical id and which can be
     * neither imported, rolled back nor completed. It is linked to exactly one ticket through
     * transport_to_ticket.
     */
    private String transport(String technicalTransportId, String landscapeId, String ticketId) {
        String id = UUID.randomUUID().toString();
        jdbcTemplate.update("INSERT INTO transport (id, organization_id, name, technical_transport_id, landscape_id, status, active, creation_date, "
                + "possible_to_import, possible_to_rollback, possible_to_complete_transport) VALUES (?, ?, ?, ?, ?, 'COMPLETED', true, now(), false, false, false)",
            id, organizationId, technicalTransportId, technicalTransportId, landscapeId);
        jdbcTemplate.update("INSERT INTO transport_to_ticket (transport_id, ticket_id) VALUES (?, ?)", id, ticketId);
        return id;
    }

    /**
     * Either target may be null, for a successor ticket without a transport yet or for a transport
     * with no successor. In PostgreSQL, clock_timestamp() stamps each edge with the actual time of
     * its insert, unlike now(), which stays fixed within a transaction.
     */
    private void edge(String sourceTicketId, String sourceTransportId, String targetTicketId, String targetTransportId) {
        jdbcTemplate.update("INSERT INTO transport_history_edge (id, source_ticket_id, source_transport_id, target_ticket_id, target_transport_id, linked_at) "
                + "VALUES (?, ?, ?, ?, ?, clock_timestamp())",
            UUID.randomUUID().toString(), sourceTicketId, sourceTransportId, targetTicketId, targetTransportId);
    }

    private String plainBinaryLandscape() {
        String landscapeId = UUID.randomUUID().toString();
        // A plain binary CPI landscape with approval, integrated transport management and
        // replication all off, not archived. The name "Plain <id>" lets assertions match it.
        jdbcTemplate.update("INSERT INTO landscape (id, organization_id, name, platform, binary_landscape, require_transport_approval, integrated_transport_mgmt, enable_replication, archived) "
            + "VALUES (?, ?, ?, 'CPI', true, false, false, false, false)", landscapeId, organizationId, "Plain " + landscapeId);
        return landscapeId;
    }

    @Test
    void overviewFollowsTheTicketsTransportsAcrossLandscapes() {
        String user = login("IRTUser");
        String devQa = plainBinaryLandscape();
        String qaPrd = plainBinaryLandscape();
        String first = ticket("DEV-1", "DEVELOPMENT", devQa, null);
        String second = ticket("DEV-2", "DEVELOPMENT", qaPrd, null);
        String third = ticket("DEV-3", "DEVELOPMENT", qaPrd, null);
        String firstTransport = transport("TR-1", devQa, first);
        String secondTransport = transport("TR-2", qaPrd, second);
        edge(first, firstTransport, second, secondTransport);

        // Only the first ticket's own transport is a root. The linked second ticket appears as its
        // successor, with the path "[DEV-1,TR-1]=>[DEV-2,TR-2]".
        JsonNode nodes = ok(HttpMethod.POST, "/api/transports-overview", user, Map.of("ticketId", first)).get("data").get("ticketToTransportNodesWithSuccessorLinks");
        assertThat(nodes).hasSize(1);
        assertThat(nodes.get(0).get("fullPath").asText()).isEqualTo("[DEV-1,TR-1]");
        assertThat(nodes.get(0).get("landscapeName").asText()).isEqualTo("Plain " + devQa);
        JsonNode successor = nodes.get(0).get("nextTicketAndVerticalSuccessorNodes").get(0);
        assertThat(successor.get("fullPath").asText()).isEqualTo("[DEV-1,TR-1]=>[DEV-2,TR-2]");

        JsonNode merged = ok(HttpMethod.POST, "/api/transports-overview", user, Map.of("ticketId", first, "includeLookupByTransportedObjectVersion", true))
            .get("data").get("ticketToTransportNodesWithSuccessorLinks");
        // The lookup by transported object version may add nodes, so the check is contains rather
        // than an exact list.
        assertThat(merged).extracting(node -> node.get("fullPath").asText()).contains("[DEV-1,TR-1]");

        // a ticket without history has an empty overview; one that waits for its transport shows the placeholder
        assertThat(ok(HttpMethod.POST, "/api/transports-overview", user, Map.of("ticketId", third)).get("data").get("ticketToTransportNodesWithSuccessorLinks")).isEmpty();
        // An edge with no target transport shows as a successor node whose transport id is the
        // placeholder text and whose ticket id is DEV-3.
        edge(second, secondTransport, third, null);
        JsonNode waiting = ok(HttpMethod.POST, "/api/transports-overview", user, Map.of("ticketId", second)).get("data").get("ticketToTransportNodesWithSuccessorLinks");
        assertThat(waiting.get(0).get("nextTicketAndVerticalSuccessorNodes").get(0).get("technicalTransportId").asText()).isEqualTo("Transport not yet created");
        assertThat(waiting.get(0).get("nextTicketAndVerticalSuccessorNodes").get(0).get("technicalTicketId").asText()).isEqualTo("DEV-3");

        // a second transport of the ticket that never moved on is a root of its own
        edge(first, transport("TR-1b", devQa, first), null, null);
        JsonNode twoRoots = ok(HttpMethod.POST, "/api/transports-overview", user, Map.of("ticketId", first)).get("data").get("ticketToTransportNodesWithSuccessorLinks");
        assertThat(twoRoots).extracting(node -> node.get("fullPath").asText()).containsExactlyInAnyOrder("[DEV-1,TR-1]", "[DEV-1,TR-1b]");
    }

    @Test
    void ticketOfACompositeLandscapeHasNoOverviewAndAnUnknownTicketIsAnError() {
        String user = login("IRTUser");
        CompositeLandscape composite = compositeLandscape(Platform.CPI, List.of(agent("DEV", Platform.CPI), agent("QA", Platform.CPI)), List.of("DEV", "QA"));
        String compositeTicketId = ticket("DEV-7", "DEVELOPMENT", composite.getLandscapes().get(0).getId(), null);
        String ticketId = ticket("DEV-10", "DEVELOPMENT", plainBinaryLandscape(), null);

        // The response is still successful, but for a ticket on a composite landscape its data is
        // a plain message instead of a node list.
        assertThat(ok(HttpMethod.POST, "/api/transports-overview", user, Map.of("ticketId", compositeTicketId)).get("data").asText())
            .isEqualTo("Ticket DEV-7 is not available for transports overview");
        assertThat(ok(HttpMethod.POST, "/api/transports-overview", user, Map.of("ticketId", ticketId)).get("data").get("ticketToTransportNodesWithSuccessorLinks")).isEmpty();
        // An unknown ticket id gives status 500. A call with no logged-in user gives 401.
        assertThat(status(HttpMethod.POST, "/api/transports-overview", user, Map.of("ticketId", UUID.randomUUID().toString()))).isEqualTo(500);
        assertThat(status(HttpMethod.POST, "/api/transports-overview", null, Map.of("ticketId", ticketId))).isEqualTo(401);
    }
}
