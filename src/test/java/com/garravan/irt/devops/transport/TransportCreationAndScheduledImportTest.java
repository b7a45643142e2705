/*
 * Drives transport creation and the scheduled import against the full Spring context and a real
 * database. Each test seeds its own organization and two agents through JdbcTemplate, builds
 * landscapes, tracked objects, tickets and transports with plain SQL, then calls the creation API
 * or runs the scheduled import route's processor directly. Creation finishes asynchronously, so
 * completion is observed through a TransportsCreationCompletedEvent that a test-only listener
 * pushes into a static queue and awaitCompletion picks out by organization id. Results are checked
 * by reading rows back, by captured log output and by calling the batch import consistency
 * validator.
 */
package com.garravan.irt.devops.transport;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.garravan.irt.devops.transport.creationprocess.api.CreateTransportsProcessApi;
import com.garravan.irt.devops.transport.creationprocess.api.dto.CreateTransportRequest;
import com.garravan.irt.devops.transport.creationprocess.api.event.TransportsCreationCompletedEvent;
import com.garravan.irt.devops.transport.scheduledimport.constants.ScheduledImportConstants;
import com.garravan.irt.devops.transport.transportprocess.api.dto.BatchImportRequest;
import com.garravan.irt.devops.transport.transportprocess.domain.validation.request.BatchImportRequestConsistencyValidator;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.camel.CamelContext;
import org.apache.camel.support.DefaultExchange;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.TestConfiguration;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Import;
import org.springframework.context.event.EventListener;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Transport creation through the start route and the creation routes, and the scheduled import
 * run, on the real context and database.
 */
@SpringBootTest
@Import(TransportCreationAndScheduledImportTest.Events.class)
@ExtendWith(OutputCaptureExtension.class)
class TransportCreationAndScheduledImportTest {

    /**
     * Static because Spring creates the listener bean, not the test instance, so both can only
     * meet through a class-level field; it is shared by every test in the JVM and can hold events
     * of other organizations.
     */
    static final BlockingQueue<TransportsCreationCompletedEvent> COMPLETED = new LinkedBlockingQueue<>();

    @TestConfiguration
    static class Events {
        @Bean
        CompletedListener transportsCreationCompletedListener() {
            return new CompletedListener();
        }
    }

    static class CompletedListener {
        /**
         * Receives every completion event published in the context, whatever its organization;
         * filtering happens in awaitCompletion.
         */
        @EventListener
        public void onCompleted(TransportsCreationCompletedEvent event) {
            COMPLETED.add(event);
        }
    }

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private CreateTransportsProcessApi createTransportsProcessApi;

    @Autowired
    private CamelContext camelContext;

    @Autowired
    private BatchImportRequestConsistencyValidator batchImportRequestConsistencyValidator;

    /**
     * JUnit makes a new instance per test method, so each test gets its own organization id; rows
     * of different tests never share an owner and events can be matched to the test that caused
     * them.
     */
    private final String organizationId = UUID.randomUUID().toString();
    private String sourceAgentId;
    private String targetAgentId;

    /**
     * The organization row goes in first because both agents reference it; the DEV agent becomes
     * the source and the PRD agent the target of every landscape built here.
     */
    @BeforeEach
    void organization() {
        jdbcTemplate.update("INSERT INTO organization (id, name) VALUES (?, 'Transports')", organizationId);
        sourceAgentId = agent("DEV");
        targetAgentId = agent("PRD");
    }

    private String agent(String systemId) {
        String id = UUID.randomUUID().toString();
        jdbcTemplate.update("INSERT INTO agent (id, organization_id, system_id, platform, port, virtual) VALUES (?, ?, ?, 'CPI', 443, false)", id, organizationId, systemId);
        return id;
    }

    /**
     * Item order 0 is the source agent and order 1 the target. Either argument may be null; the
     * scheduled import test passes a null composite id to build a due landscape that must be
     * skipped.
     */
    private String landscape(String compositeLandscapeId, Timestamp scheduledTime) {
        String id = UUID.randomUUID().toString();
        jdbcTemplate.update("INSERT INTO landscape (id, organization_id, name, platform, composite_landscape_id, scheduled_transports_execution_time) VALUES (?, ?, ?, 'CPI', ?, ?)",
            id, organizationId, "L-" + id, compositeLandscapeId, scheduledTime);
        jdbcTemplate.update("INSERT INTO landscape_item (id, landscape_id, agent_id, order_num) VALUES (?, ?, ?, 0)", UUID.randomUUID().toString(), id, sourceAgentId);
        jdbcTemplate.update("INSERT INTO landscape_item (id, landscape_id, agent_id, order_num) VALUES (?, ?, ?, 1)", UUID.randomUUID().toString(), id, targetAgentId);
        return id;
    }

    /**
     * Always placed on the source agent with a random group id, which is what creation expects of
     * a source object.
     */
    private String trackedObject() {
        String id = UUID.randomUUID().toString();
        jdbcTemplate.update("INSERT INTO tracked_object (id, organization_id, agent_id, group_id, external_id, name, object_type) VALUES (?, ?, ?, ?, ?, 'Orders', 'CPI_IFLOW')",
            id, organizationId, sourceAgentId, UUID.randomUUID().toString(), "Orders-" + id);
        return id;
    }

    /**
     * Linking this DEVELOPMENT ticket to a request or transport is what turns it into the licensed
     * case in these tests; a request without tickets is the free case.
     */
    private String developmentTicket() {
        String id = UUID.randomUUID().toString();
        jdbcTemplate.update("INSERT INTO ticket (id, organization_id, name, ticket_type, status) VALUES (?, ?, 'Change', 'DEVELOPMENT', 'TO_DO')", id, organizationId);
        return id;
    }

    /**
     * Adds to the list returned by getTrackedObjectIds, so it relies on the request handing out a
     * mutable list.
     */
    private CreateTransportRequest request(String landscapeId, List<String> ticketIds, String trackedObjectId) {
        CreateTransportRequest request = new CreateTransportRequest();
        request.setName("Transport " + trackedObjectId);
        request.setLandscapeId(landscapeId);
        request.setTicketIds(ticketIds);
        request.getTrackedObjectIds().add(trackedObjectId);
        return request;
    }

    /**
     * Polls in one-second slices for up to 30 seconds; events of other organizations are taken off
     * the queue and dropped. Timing out throws AssertionError, so a lost event fails the test
     * instead of hanging it.
     */
    private TransportsCreationCompletedEvent awaitCompletion() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < deadline) {
            TransportsCreationCompletedEvent event = COMPLETED.poll(1, TimeUnit.SECONDS);
            if (event != null && organizationId.equals(event.getOrganizationId())) {
                return event;
            }
        }
        throw new AssertionError("Transport creation did not complete");
    }

    @Test
    void startedCreationMakesTheUnlicensedFreeTransportAndRefusesTheLicensedOne() throws InterruptedException {
        // Both objects sit on one landscape, so the only difference between the two requests is
        // the ticket list.
        String landscapeId = landscape(null, null);
        String freeObjectId = trackedObject();
        String licensedObjectId = trackedObject();

        createTransportsProcessApi.createTransports(List.of(
            request(landscapeId, List.of(), freeObjectId),
            request(landscapeId, List.of(developmentTicket()), licensedObjectId)
        ), organizationId, "Tester", "tester@example.com");

        // One event covers the whole call: it is marked failed by the licensed request yet still
        // carries the id of the transport made for the free one.
        TransportsCreationCompletedEvent event = awaitCompletion();
        assertThat(event.isFailed()).isTrue();
        assertThat(event.getErrorMessage()).contains("Exception during transport creation").containsIgnoringCase("licen");
        assertThat(event.getTransportIds()).hasSize(1);
        String transportId = event.getTransportIds().get(0);
        Map<String, Object> transport = jdbcTemplate.queryForMap("SELECT * FROM transport WHERE id = ?", transportId);
        assertThat(transport).containsEntry("organization_id", organizationId).containsEntry("landscape_id", landscapeId)
            .containsEntry("status", "IN_PROGRESS").containsEntry("active", true).containsEntry("created_by", "tester@example.com");
        // Sorting by source_transport_item DESC puts the source item (true) first; the target item
        // has no tracked object and starts as NOT_IMPORTED_YET.
        assertThat(jdbcTemplate.queryForList("SELECT tracked_object_id, source_transport_item, status FROM transport_item WHERE transport_id = ? ORDER BY source_transport_item DESC", transportId))
            .extracting(row -> row.get("tracked_object_id"), row -> row.get("source_transport_item"), row -> row.get("status"))
            .containsExactly(
                org.assertj.core.groups.Tuple.tuple(freeObjectId, true, null),
                org.assertj.core.groups.Tuple.tuple(null, false, "NOT_IMPORTED_YET"));
        assertThat(jdbcTemplate.queryForObject("SELECT count(*) FROM transport_configuration WHERE landscape_id = ? AND tracked_object_id = ?", Integer.class, landscapeId, freeObjectId)).isEqualTo(1);
        // The refused request leaves no transport item behind for its object.
        assertThat(jdbcTemplate.queryForObject("SELECT count(*) FROM transport_item WHERE tracked_object_id = ?", Integer.class, licensedObjectId)).isZero();
    }

    @Test
    void creationForAnUnknownLandscapeOrForeignObjectFails() throws InterruptedException {
        String landscapeId = landscape(null, null);
        String missingLandscapeId = UUID.randomUUID().toString();

        // The landscape id was never inserted, so the error names it and no transport id is
        // returned.
        createTransportsProcessApi.createTransports(List.of(request(missingLandscapeId, List.of(), trackedObject())), organizationId, "Tester", "tester@example.com");
        TransportsCreationCompletedEvent missingLandscape = awaitCompletion();
        assertThat(missingLandscape.getErrorMessage()).contains("Landscape " + missingLandscapeId + " wasn't found");
        assertThat(missingLandscape.getTransportIds()).isEmpty();

        String foreignObjectId = UUID.randomUUID().toString();
        // Placed on the target agent and without a group id, so it does not belong to the
        // landscape's source system.
        jdbcTemplate.update("INSERT INTO tracked_object (id, organization_id, agent_id, name, object_type) VALUES (?, ?, ?, 'Foreign', 'CPI_IFLOW')", foreignObjectId, organizationId, targetAgentId);
        createTransportsProcessApi.createTransports(List.of(request(landscapeId, List.of(), foreignObjectId)), organizationId, "Tester", "tester@example.com");
        assertThat(awaitCompletion().getErrorMessage()).contains("is not an object of the source system");
        // Neither failing call leaves a transport on the real landscape.
        assertThat(jdbcTemplate.queryForObject("SELECT count(*) FROM transport WHERE landscape_id = ?", Integer.class, landscapeId)).isZero();
    }

    /**
     * Bypasses the creation API and inserts an active IN_PROGRESS transport with empty JSON
     * additional data; a ticket id, when given, is linked through transport_to_ticket.
     */
    private String transport(String landscapeId, boolean possibleToImport, String ticketId) {
        String id = UUID.randomUUID().toString();
        jdbcTemplate.update("INSERT INTO transport (id, organization_id, name, technical_transport_id, landscape_id, status, active, possible_to_import, additional_data) VALUES (?, ?, 'T', ?, ?, 'IN_PROGRESS', true, ?, '{}')",
            id, organizationId, "TR-" + id, landscapeId, possibleToImport);
        if (ticketId != null) {
            jdbcTemplate.update("INSERT INTO transport_to_ticket (transport_id, ticket_id) VALUES (?, ?)", id, ticketId);
        }
        return id;
    }

    /**
     * Hands an empty exchange straight to the processor behind the route's consumer, so one
     * scheduled run executes synchronously on the test thread instead of waiting for the timer.
     */
    private void runScheduledImportTimer() throws Exception {
        camelContext.getRoute(ScheduledImportConstants.CoreRoutes.SCHEDULED_IMPORT_ROUTE.routeId).getConsumer().getProcessor()
            .process(new DefaultExchange(camelContext));
    }

    @Test
    void scheduledImportBatchesEligibleLicensedTransportsAndClearsTheSchedule(CapturedOutput output) throws Exception {
        // One minute in the past, so the landscape is already due when the run starts.
        Timestamp due = new Timestamp(System.currentTimeMillis() - 60_000);
        String landscapeId = landscape(UUID.randomUUID().toString(), due);
        String freeId = transport(landscapeId, true, null);
        String licensedId = transport(landscapeId, true, developmentTicket());
        String notImportableId = transport(landscapeId, false, null);
        // This landscape is due as well but has no composite landscape id, so its transport must
        // stay out of the run.
        String withoutCompositeId = transport(landscape(null, due), true, null);

        runScheduledImportTimer();

        // Only the free, importable transport is batched, and the run records SYSTEM as importer.
        Map<String, Object> free = jdbcTemplate.queryForMap("SELECT batch_id, imported_by FROM transport WHERE id = ?", freeId);
        assertThat(free.get("batch_id")).isNotNull();
        assertThat(free.get("imported_by")).isEqualTo("SYSTEM");
        Map<String, Object> licensed = jdbcTemplate.queryForMap("SELECT batch_id, additional_data FROM transport WHERE id = ?", licensedId);
        assertThat(licensed.get("batch_id")).isNull();
        // The licensed transport is not batched; the run stores an error message in its additional
        // data instead.
        assertThat((String) licensed.get("additional_data")).contains("transportProcessErrorMessage");
        // The count of 1 shows the licensed and non-importable transports are not counted in the
        // batch.
        assertThat(output).contains("Scheduled import of landscape L-" + landscapeId + ": 1 transport(s) in batch " + free.get("batch_id"));
        for (String untouched : List.of(notImportableId, withoutCompositeId)) {
            assertThat(jdbcTemplate.queryForMap("SELECT batch_id, additional_data FROM transport WHERE id = ?", untouched))
                .containsEntry("batch_id", null).containsEntry("additional_data", "{}");
        }
        // A run clears the landscape's schedule once it has processed it.
        assertThat(jdbcTemplate.queryForObject("SELECT scheduled_transports_execution_time FROM landscape WHERE id = ?", Timestamp.class, landscapeId)).isNull();

        // the next scheduled run leaves the batched transport out and clears the schedule again
        Object batchId = free.get("batch_id");
        // Re-arms the schedule one second after the first due time, still in the past, so the next
        // run picks the landscape up again.
        jdbcTemplate.update("UPDATE landscape SET scheduled_transports_execution_time = ? WHERE id = ?", new Timestamp(due.getTime() + 1_000), landscapeId);
        runScheduledImportTimer();
        assertThat(jdbcTemplate.queryForObject("SELECT scheduled_transports_execution_time FROM landscape WHERE id = ?", Timestamp.class, landscapeId)).isNull();
        assertThat(jdbcTemplate.queryForObject("SELECT batch_id FROM transport WHERE id = ?", String.class, freeId)).isEqualTo(batchId);

        // a transport already in a batch cannot be batched again, nor transports of two landscapes together
        assertThatThrownBy(() -> batchImportRequestConsistencyValidator.requireThatBatchImportRequestIsConsistent(
            BatchImportRequest.create(List.of(freeId), false, "Tester", "tester@example.com", organizationId, false)))
            .isInstanceOf(IllegalArgumentException.class).hasMessageContaining("already executed in batch");
        // These two transports belong to different landscapes, which the validator refuses to
        // batch together.
        assertThatThrownBy(() -> batchImportRequestConsistencyValidator.requireThatBatchImportRequestIsConsistent(
            BatchImportRequest.create(List.of(notImportableId, withoutCompositeId), false, "Tester", "tester@example.com", organizationId, false)))
            .isInstanceOf(IllegalArgumentException.class).hasMessageContaining("2 different landscapes");
        String unknownId = UUID.randomUUID().toString();
        // An id with no transport row is reported by naming that id.
        assertThatThrownBy(() -> batchImportRequestConsistencyValidator.requireThatBatchImportRequestIsConsistent(
            BatchImportRequest.create(List.of(notImportableId, unknownId), false, "Tester", "tester@example.com", organizationId, false)))
            .isInstanceOf(IllegalArgumentException.class).hasMessageContaining(unknownId);
    }
}
