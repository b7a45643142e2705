/*
 * Integration tests for TrackedObjectsSynchronizationService, reached through the Camel route
 * CTT_SYNCHRONIZATION_FILTERING_ROUTE and through direct synchronize calls. Each test shapes the
 * tenant's content through CpiTenantFixture, such as iflows with resource maps or user credentials
 * in its store. It then sends a request for the fixture's agent and checks the
 * SynchronizationFinishedEvent counts along with the tracked_object rows and their parent/child
 * links. Together they cover first registration, new versions on change, deletion on removal,
 * filtering by name, and failures reported on the result.
 */
package com.garravan.irt.changetracking.synchronization;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.garravan.integration.cpi.client.SecurityContentClient;
import com.garravan.integration.cpi.entity.security.UserCredentials;
import com.garravan.irt.changetracking.CpiTenantFixture;
import com.garravan.irt.common.dto.synchronization.CpiTrackedObjectsSynchronizationFilter;
import com.garravan.irt.common.dto.synchronization.CttSynchronizationRequest;
import com.garravan.irt.common.dto.synchronization.CttSynchronizationResultItem;
import com.garravan.irt.common.dto.synchronization.SynchronizationFinishedEvent;
import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.jobs.Constants;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.camel.ConsumerTemplate;
import org.apache.camel.Exchange;
import org.apache.camel.ProducerTemplate;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The synchronization engine behind CTT_SYNCHRONIZATION_FILTERING_ROUTE on a stand-in tenant.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class TrackedObjectsSynchronizationTest {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private ProducerTemplate producerTemplate;

    @Autowired
    private ConsumerTemplate consumerTemplate;

    @Autowired
    private TrackedObjectsSynchronizationService synchronizationService;

    /**
     * Rebuilt before every test; its agentId scopes each request and query.
     */
    private CpiTenantFixture tenant;

    @BeforeEach
    void tenant() {
        tenant = new CpiTenantFixture(jdbcTemplate);
    }

    /**
     * Starts from the iflow request factory and points it at the fixture's agent. Tests widen the
     * types or add a filter on the returned request.
     */
    private CttSynchronizationRequest request() {
        CttSynchronizationRequest request = CttSynchronizationRequest.createRequestForCpiIflows();
        request.setAgentId(tenant.agentId);
        return request;
    }

    private List<Map<String, Object>> versions(String name) {
        // Child resources are stored under the iflow name plus the resource path, for example
        // "OrderFlow/script/a.groovy". Index 0 is revision 1.
        return jdbcTemplate.queryForList("SELECT * FROM tracked_object WHERE agent_id = ? AND name = ? ORDER BY revision", tenant.agentId, name);
    }

    @Test
    void routeRegistersTheTenantsObjectsAndAnswersAtTheDestination() {
        tenant.iflow("OrderFlow", "Orders", "1.0.0", Map.of("script/a.groovy", "println 'a'"));
        // A random suffix gives each run its own seda queue, so the receive below cannot pick up
        // an event from another run.
        String destination = "seda:t4-sync-finished-" + UUID.randomUUID();
        CttSynchronizationRequest request = request();
        // DESTINATION says where the finished event goes, and DEPLOYMENT_PROCESS_ID is expected
        // back unchanged on the answer.
        request.getSynchronizationFinishedEventHeaders().put(SynchronizationFinishedEvent.EventHeader.DESTINATION.name(), destination);
        request.getSynchronizationFinishedEventHeaders().put(SynchronizationFinishedEvent.EventHeader.DEPLOYMENT_PROCESS_ID.name(), "process-1");

        // The body is null; the request travels in the "synchronizationRequest" header.
        producerTemplate.sendBodyAndHeader(Constants.CoreRoutes.CTT_SYNCHRONIZATION_FILTERING_ROUTE.sourceChannel, null, "synchronizationRequest", request);
        // Waits up to 30 000 ms and returns null on timeout, which the next assertion catches.
        Exchange answer = consumerTemplate.receive(destination, 30_000);

        assertThat(answer).isNotNull();
        assertThat(answer.getMessage().getHeader(SynchronizationFinishedEvent.EventHeader.DEPLOYMENT_PROCESS_ID.name())).isEqualTo("process-1");
        SynchronizationFinishedEvent event = answer.getMessage().getBody(SynchronizationFinishedEvent.class);
        // Throws if any object type in the result failed, so the counts below come from a full
        // run.
        synchronizationService.checkIfSynchronizationIsNotFailed(event);
        CttSynchronizationResultItem iflows = event.getSynchronizationResult().getObjectInfoByObjectType(TrackedObjectType.CPI_IFLOW);
        assertThat(iflows.getCountNew()).isEqualTo(1);
        List<Map<String, Object>> iflowVersions = versions("OrderFlow");
        assertThat(iflowVersions).hasSize(1);
        assertThat(iflowVersions.get(0)).containsEntry("object_type", "CPI_IFLOW").containsEntry("version", "1.0.0")
            .containsEntry("swc_name", "Orders").containsEntry("revision", 1).containsEntry("organization_id", tenant.organizationId);
        List<Map<String, Object>> scripts = versions("OrderFlow/script/a.groovy");
        assertThat(scripts).hasSize(1);
        assertThat(scripts.get(0)).containsEntry("object_type", "SCRIPT").containsEntry("displayed_name", "a.groovy");
        // The script is linked to its iflow, with the iflow as parent and the script as child.
        assertThat(jdbcTemplate.queryForObject("SELECT count(*) FROM tracked_object_to_tracked_object WHERE parent_id = ? AND child_id = ?", Integer.class,
            iflowVersions.get(0).get("id"), scripts.get(0).get("id"))).isEqualTo(1);
    }

    @Test
    void unchangedObjectsKeepTheirVersionChangedOnesGetANewOneAndRemovedOnesAreDeleted() {
        tenant.iflow("OrderFlow", "Orders", "1.0.0", Map.of("script/a.groovy", "a", "mapping/m1.mmap", "m"));
        tenant.iflow("OldFlow", "Orders", "1.0.0", Map.of());
        UserCredentials credentials = new UserCredentials();
        credentials.setName("team/sftp");
        tenant.store().write(tenant.host, SecurityContentClient.USER_CREDENTIALS, credentials.getName(), credentials);
        CttSynchronizationRequest withCredentials = request();
        withCredentials.setTrackedObjectTypes(List.of(TrackedObjectType.CPI_IFLOW, TrackedObjectType.USER_CREDENTIALS));
        // Two syncs of identical content: the second must add no versions. The type list widened
        // to user credentials makes "team/sftp" a credential and not an iflow child.
        synchronizationService.synchronize(withCredentials, tenant.organizationId);
        synchronizationService.synchronize(withCredentials, tenant.organizationId);
        assertThat(versions("OrderFlow")).hasSize(1);
        // a top-level name with "/" is no iflow resource
        assertThat(versions("team/sftp")).hasSize(1);
        // an iflow's mapping is its child, not a message mapping of the tenant that has gone
        assertThat(versions("OrderFlow/mapping/m1.mmap")).singleElement().satisfies(mapping -> assertThat(mapping).containsEntry("deleted", false));

        // Version 1.0.1 changes the script and drops the mapping. The plain request used next
        // covers iflows only.
        tenant.iflow("OrderFlow", "Orders", "1.0.1", Map.of("script/a.groovy", "changed"));
        tenant.removeIflow("OldFlow");
        SynchronizationFinishedEvent event = synchronizationService.synchronize(request(), tenant.organizationId);

        CttSynchronizationResultItem iflows = event.getSynchronizationResult().getObjectInfoByObjectType(TrackedObjectType.CPI_IFLOW);
        // One new version for OrderFlow and one deleted object for OldFlow.
        assertThat(iflows.getCountNewVersions()).isEqualTo(1);
        assertThat(iflows.getCountDeletedVersions()).isEqualTo(1);
        List<Map<String, Object>> orderFlow = versions("OrderFlow");
        assertThat(orderFlow).hasSize(2);
        // Revision 2 keeps the group id of revision 1 and points back to it, and revision 1 points
        // forward.
        assertThat(orderFlow.get(1)).containsEntry("revision", 2).containsEntry("version", "1.0.1")
            .containsEntry("previous_version_id", orderFlow.get(0).get("id")).containsEntry("group_id", orderFlow.get(0).get("group_id"));
        assertThat(orderFlow.get(0)).containsEntry("next_version_id", orderFlow.get(1).get("id"));
        // The changed script also gets its own second version.
        assertThat(versions("OrderFlow/script/a.groovy")).hasSize(2);
        assertThat(versions("OldFlow")).singleElement().satisfies(old -> assertThat(old).containsEntry("deleted", true));
    }

    @Test
    void filterNarrowsTheSynchronizationToTheNamedObjects() {
        tenant.iflow("OrderFlow", "Orders", "1.0.0", Map.of());
        tenant.iflow("OtherFlow", "Orders", "1.0.0", Map.of());
        CttSynchronizationRequest request = request();
        request.setTrackedObjectsSynchronizationFilter(new CpiTrackedObjectsSynchronizationFilter()
            .addTrackedObjectName("OrderFlow", TrackedObjectType.CPI_IFLOW));

        // OtherFlow exists on the tenant, but the filter names only OrderFlow, so it is never
        // registered.
        synchronizationService.synchronize(request, tenant.organizationId);

        assertThat(versions("OrderFlow")).hasSize(1);
        assertThat(versions("OtherFlow")).isEmpty();
    }

    @Test
    void failuresAreReportedOnTheResultNotThrown() {
        CttSynchronizationRequest unknownAgent = request();
        unknownAgent.setAgentId(UUID.randomUUID().toString());
        // An unknown agent does not throw here. The failure is flagged on the iflow item and
        // surfaces only when checkIfSynchronizationIsNotFailed is called.
        SynchronizationFinishedEvent event = synchronizationService.synchronize(unknownAgent, tenant.organizationId);
        assertThat(event.getSynchronizationResult().getObjectInfoByObjectType(TrackedObjectType.CPI_IFLOW).isSynchronizationFailed()).isTrue();
        assertThatThrownBy(() -> synchronizationService.checkIfSynchronizationIsNotFailed(event))
            .isInstanceOf(ApplicationException.class).hasMessageContaining("wasn't found");

        CttSynchronizationRequest unsupported = request();
        unsupported.setTrackedObjectTypes(List.of(TrackedObjectType.CPI_IFLOW, TrackedObjectType.API_PROXY));
        // With an unsupported type in the list, the iflow part still succeeds and only API_PROXY
        // is flagged. The overall check still throws.
        SynchronizationFinishedEvent partlyFailed = synchronizationService.synchronize(unsupported, tenant.organizationId);
        assertThat(partlyFailed.getSynchronizationResult().getObjectInfoByObjectType(TrackedObjectType.CPI_IFLOW).isSynchronizationFailed()).isFalse();
        assertThat(partlyFailed.getSynchronizationResult().getObjectInfoByObjectType(TrackedObjectType.API_PROXY).isSynchronizationFailed()).isTrue();
        assertThatThrownBy(() -> synchronizationService.checkIfSynchronizationIsNotFailed(partlyFailed)).isInstanceOf(ApplicationException.class);
        // A null request throws directly instead of returning a failed result.
        assertThatThrownBy(() -> synchronizationService.synchronize(null, tenant.organizationId)).isInstanceOf(ApplicationException.class);
    }
}
