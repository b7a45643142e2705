/*
 * Seeds one organization with an iflow integration object and a started recording request. Each
 * test then writes finished message processing logs, with their runs, run steps, trace messages
 * and trace payloads, into the tenant store and runs one polling pass. trackIflow() must run
 * first: it inserts the tracked iflow with sender metadata and a finishing step, and without it
 * poll() throws. In log(), the start step's model step id has to appear in the sender metadata, or
 * the whole log is rejected. Traced start and end steps become inbound and outbound messages of
 * one group. Test-run logs are skipped, too-old logs are ignored, and logs polled before are
 * reported as already cached.
 */
package com.garravan.irt.testing.polling;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.garravan.integration.cpi.client.IntegrationRuntimeArtifactsClient;
import com.garravan.integration.cpi.client.MessageProcessingLogClient;
import com.garravan.integration.cpi.entity.message_processing.MessageProcessingLog;
import com.garravan.integration.cpi.entity.message_processing.MessageProcessingLogRun;
import com.garravan.integration.cpi.entity.message_processing.MessageProcessingLogRunStep;
import com.garravan.integration.cpi.entity.runtime_artifacts.IntegrationContent;
import com.garravan.irt.changetracking.CpiTenantFixture;
import com.garravan.irt.common.dto.criteria.RecordingRequestSearchCriteria;
import com.garravan.irt.common.dto.wspolling.IntegrationObjectPollingRequest;
import com.garravan.irt.common.dto.wspolling.RecordingRequestPollingRequest;
import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.model.IntegrationObject;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.cpiobjectmodel.SenderMetadata;
import com.garravan.irt.dao.daowrapper.AgentDao;
import com.garravan.irt.dao.daowrapper.BlobStoreEntryDao;
import com.garravan.irt.dao.daowrapper.RecordingRequestDao;
import com.garravan.irt.service.IntegrationObjectService;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Polling of Cloud Integration message processing logs for a recording request: the traced steps of
 * a finished log on the tenant stand-in become recorded messages.
 */
@SpringBootTest
class CpiWsPollingServiceTest {

    @Autowired private JdbcTemplate jdbcTemplate;
    @Autowired private CpiWsPollingService cpiWsPollingService;
    @Autowired private IntegrationObjectPollingCache integrationObjectPollingCache;
    @Autowired private IntegrationObjectService integrationObjectService;
    @Autowired private RecordingRequestDao recordingRequestDao;
    @Autowired private AgentDao agentDao;
    @Autowired private BlobStoreEntryDao blobStoreEntryDao;

    private CpiTenantFixture tenant;
    /**
     * A random 8-character suffix keeps the iflow name, which keys the tracked object and the
     * store entries, unique per test instance.
     */
    private final String iflow = "Orders_" + UUID.randomUUID().toString().substring(0, 8);
    private final String integrationObjectId = UUID.randomUUID().toString();
    private final String recordingRequestId = UUID.randomUUID().toString();

    @BeforeEach
    void seed() {
        tenant = new CpiTenantFixture(jdbcTemplate);
        String dataId = UUID.randomUUID().toString();
        // Only the technical name is set; it is the name under which tracked objects are looked
        // up, as the ApplicationException message in missingTrackedIflowOrLogsAreReported shows.
        jdbcTemplate.update("INSERT INTO cpi_integration_object_data (id, technical_name) VALUES (?, ?)", dataId, iflow);
        jdbcTemplate.update("INSERT INTO integration_object (id, organization_id, agent_id, title, object_type, hcp_object_data_id) VALUES (?, ?, ?, ?, 'IFLOW', ?)",
            integrationObjectId, tenant.organizationId, tenant.agentId, iflow, dataId);
        // Created ten minutes ago, so logs that ended one or two minutes ago fall after it and one
        // that ended an hour ago falls before it; usedRecordingConfiguration is an empty JSON
        // object.
        jdbcTemplate.update("INSERT INTO recording_request (id, organization_id, integration_object_id, rec_state, msg_count, creation_date, additional_data) "
            + "VALUES (?, ?, ?, 'STARTED', 5, ?, '{\"usedRecordingConfiguration\":{}}')",
            recordingRequestId, tenant.organizationId, integrationObjectId, new Date(System.currentTimeMillis() - 600_000));
    }

    @AfterEach
    void removeSeed() {
        jdbcTemplate.update("DELETE FROM cpi_integration_object_data WHERE id IN (SELECT hcp_object_data_id FROM integration_object WHERE organization_id = ?)", tenant.organizationId);
        // tracked_object is in this list because trackIflow() inserts rows there.
        for (String table : List.of("message", "message_data", "blob_store_entry", "recording_request", "integration_object", "tracked_object", "agent")) {
            jdbcTemplate.update("DELETE FROM " + table + " WHERE organization_id = ?", tenant.organizationId);
        }
        jdbcTemplate.update("DELETE FROM organization WHERE id = ?", tenant.organizationId);
    }

    private void trackIflow(String senderStepId) {
        TrackedObject.AdditionalData data = new TrackedObject.AdditionalData();
        SenderMetadata sender = new SenderMetadata();
        // One SOAP sender whose ids list holds senderStepId; a traced inbound step whose model
        // step id is missing from this list fails the log with "Cannot find senderMetadata by
        // modelStepId".
        sender.setInitialComponentType("SOAP");
        sender.setIdsRelatedToThisProcess(List.of(senderStepId));
        data.setSenderMetadataList(List.of(sender));
        // EndEvent_2 is the model step id of the third step that log() writes, and that step's
        // trace is recorded as the OUTBOUND message.
        data.setFinishingModelStepIds(Set.of("EndEvent_2"));
        // Without this row, named like the iflow with type CPI_IFLOW and deleted false, poll()
        // throws "Can't find tracked objects".
        jdbcTemplate.update("INSERT INTO tracked_object (id, organization_id, agent_id, group_id, name, object_type, revision, deleted, additional_data) "
            + "VALUES (?, ?, ?, ?, ?, 'CPI_IFLOW', 1, false, ?)",
            UUID.randomUUID().toString(), tenant.organizationId, tenant.agentId, UUID.randomUUID().toString(), iflow, TrackedObject.serializeAdditionalData(data));
        IntegrationContent deployed = new IntegrationContent();
        deployed.setId(iflow);
        // Writes an artifact whose id is the iflow name into the runtime artifacts collection of
        // the tenant store.
        tenant.store().write(tenant.host, IntegrationRuntimeArtifactsClient.RUNTIME_ARTIFACTS, iflow, deployed);
    }

    /**
     * A finished TRACE log of the iflow with a traced start step (inbound) and end step (outbound),
     * and an untraced step between them.
     */
    private String log(String correlationId, long endedMillisAgo) {
        // The guid is "AG" plus a hyphen-free UUID, and the run id is "R" plus the guid; recorded
        // external ids begin with this run id.
        String guid = "AG" + UUID.randomUUID().toString().replace("-", "");
        String runId = "R" + guid;
        // Example: endedMillisAgo 120_000 puts logEnd two minutes back and logStart 1,000 ms
        // earlier, and the steps start 900, 800 and 700 ms before the end, all inside that window.
        long end = System.currentTimeMillis() - endedMillisAgo;
        MessageProcessingLog mpl = new MessageProcessingLog();
        mpl.setMessageGuid(guid);
        mpl.setCorrelationId(correlationId);
        mpl.setIntegrationFlowName(iflow);
        mpl.setStatus("COMPLETED");
        mpl.setLogLevel("TRACE");
        mpl.setLogStart(new Date(end - 1000));
        mpl.setLogEnd(new Date(end));
        tenant.store().write(tenant.host, MessageProcessingLogClient.MESSAGE_PROCESSING_LOGS, guid, mpl);
        MessageProcessingLogRun run = new MessageProcessingLogRun();
        run.setId(runId);
        run.setRunStart(mpl.getLogStart());
        // Runs are stored under the log guid as a one-element list, and the run's steps are stored
        // under the run id.
        tenant.store().write(tenant.host, MessageProcessingLogClient.RUNS, guid, List.of(run));
        // Only the start and end steps carry trace ids ("-in", "-out"); the script step's null
        // trace id means it produces no message.
        tenant.store().write(tenant.host, MessageProcessingLogClient.RUN_STEPS, runId, List.of(
            step(runId, 1, "StartEvent_2", "Start", guid + "-in", end - 900),
            step(runId, 2, "CallActivity_1", "Script", null, end - 800),
            step(runId, 3, "EndEvent_2", "End", guid + "-out", end - 700)));
        for (MessageProcessingLogRunStep.TraceMessage trace : List.of(trace(guid + "-in"), trace(guid + "-out"))) {
            // Trace messages are keyed by run id plus "_" and the child count of their step: "-in"
            // belongs to step 1 and "-out" to step 3. Payload "<in/>" or "<out/>" is stored under
            // the trace id.
            String childCount = trace.getTraceId().endsWith("-in") ? "1" : "3";
            tenant.store().write(tenant.host, MessageProcessingLogClient.TRACE_MESSAGES, runId + "_" + childCount, trace);
            tenant.store().writeBytes(tenant.host, MessageProcessingLogClient.TRACE_MESSAGE_PAYLOADS, trace.getTraceId(),
                ("<" + (childCount.equals("1") ? "in" : "out") + "/>").getBytes(StandardCharsets.UTF_8));
        }
        return guid;
    }

    private static MessageProcessingLogRunStep step(String runId, int childCount, String modelStepId, String activity, String traceId, long start) {
        MessageProcessingLogRunStep step = new MessageProcessingLogRunStep();
        step.setRunId(runId);
        step.setChildCount(childCount);
        step.setModelStepId(modelStepId);
        step.setActivity(activity);
        step.setTraceId(traceId);
        step.setStepStart(new Date(start));
        return step;
    }

    private static MessageProcessingLogRunStep.TraceMessage trace(String traceId) {
        MessageProcessingLogRunStep.TraceMessage trace = new MessageProcessingLogRunStep.TraceMessage();
        trace.setTraceId(traceId);
        return trace;
    }

    private IntegrationObjectPollingRequest poll() {
        // Reads the object and the single recording request afresh, then keeps the polling request
        // in the cache only for the pass, like the poll() of B2BScenarioPollingServiceTest.
        IntegrationObject integrationObject = integrationObjectService.getIntegrationObjectById(integrationObjectId, tenant.organizationId, false);
        RecordingRequestSearchCriteria criteria = new RecordingRequestSearchCriteria(tenant.organizationId);
        IntegrationObjectPollingRequest request = new IntegrationObjectPollingRequest(integrationObject, List.of(),
            List.of(new RecordingRequestPollingRequest(recordingRequestDao.searchByCriteria(criteria).get(0))));
        integrationObjectPollingCache.put(request);
        try {
            cpiWsPollingService.checkAndPollMessages(agentDao.getById(tenant.agentId), request);
        } finally {
            // Removal in finally matters in missingTrackedIflowOrLogsAreReported: the first call
            // throws, and the second call must be able to register again.
            integrationObjectPollingCache.remove(request.getIntegrationObjectPollingRequestId());
        }
        return request;
    }

    private String payloadOf(Map<String, Object> message) {
        // Looks up the blob by the message's payload_id and decodes the decompressed bytes as
        // UTF-8.
        return new String(blobStoreEntryDao.getById((String) message.get("payload_id")).getDecompressedPayload(), StandardCharsets.UTF_8);
    }

    @Test
    void tracedStepsOfABusinessLogBecomeRecordedMessagesAndTestMessagesAreLeftOut() {
        // StartEvent_2 is the start step id log() writes, so the inbound trace finds its sender.
        trackIflow("StartEvent_2");
        String business = log("business-1", 120_000);
        String test = log("IRT_testing|" + UUID.randomUUID() + "|" + UUID.randomUUID(), 60_000);
        // This log ended an hour ago, before the request's creation, so it yields no message and
        // no skipped entry (containsOnly(test) below).
        log("too-old", 3_600_000);

        IntegrationObjectPollingRequest request = poll();

        List<Map<String, Object>> messages = jdbcTemplate.queryForList("SELECT * FROM message WHERE rec_request_id = ? ORDER BY direction", recordingRequestId);
        assertThat(messages).extracting(m -> m.get("direction")).containsExactly("INBOUND", "OUTBOUND");
        // external_id is the run id, "|", then the trace id.
        assertThat(messages).extracting(m -> m.get("external_id")).containsExactly("R" + business + "|" + business + "-in", "R" + business + "|" + business + "-out");
        // Inbound and outbound steps of one log share a group id, matching the single polled group
        // counted below.
        assertThat(messages.get(0).get("group_id")).isNotNull().isEqualTo(messages.get(1).get("group_id"));
        assertThat(payloadOf(messages.get(0))).isEqualTo("<in/>");
        assertThat(payloadOf(messages.get(1))).isEqualTo("<out/>");
        assertThat(request.getCountOfProcessedRootMessageEntries()).isEqualTo(1);
        assertThat(request.getRecordingRequestPollingRequests().get(0).getCountOfPolledMessagesOrGroups()).isEqualTo(1);
        assertThat(request.getSkippedMessageEntryPollingRequests()).extracting(e -> e.getMessageEntryId()).containsOnly(test);
        assertThat(request.getSkippedMessageEntryPollingRequests()).extracting(e -> e.getAdditionalMessage())
            .contains("MessageProcessingLog with id " + test + " wasn't distributed neither to test run nor to recording request");

        // a second pass finds both logs already handled and stores nothing more
        IntegrationObjectPollingRequest again = poll();
        // On the second pass the business log is reported as skipped with "is already in cache"
        // rather than recorded again, and the count stays 2.
        assertThat(again.getCountOfProcessedRootMessageEntries()).isZero();
        assertThat(again.getSkippedMessageEntryPollingRequests()).filteredOn(e -> business.equals(e.getMessageEntryId())).singleElement()
            .satisfies(e -> assertThat(e.getAdditionalMessage()).contains("is already in cache"));
        assertThat(jdbcTemplate.queryForObject("SELECT count(*) FROM message WHERE rec_request_id = ?", Integer.class, recordingRequestId)).isEqualTo(2);
    }

    @Test
    void inboundStepOfNoKnownSenderFailsTheLogAndKeepsNothing() {
        // The sender lists only StartEvent_99, so the start step StartEvent_2 has no sender
        // metadata.
        trackIflow("StartEvent_99");
        String guid = log("business-2", 60_000);

        IntegrationObjectPollingRequest request = poll();

        // The failure drops the whole log, so even the outbound step, which needs no sender, is
        // not stored.
        assertThat(jdbcTemplate.queryForObject("SELECT count(*) FROM message WHERE organization_id = ?", Integer.class, tenant.organizationId)).isZero();
        // The rejected log counts as one skipped root entry, and its reason names the unmatched
        // model step id.
        assertThat(request.getCountOfSkippedRootMessageEntries()).isEqualTo(1);
        assertThat(request.getSkippedMessageEntryPollingRequests()).singleElement().satisfies(entry -> {
            assertThat(entry.getMessageEntryId()).isEqualTo(guid);
            assertThat(entry.getAdditionalMessage()).contains("Cannot find senderMetadata by modelStepId StartEvent_2");
        });
    }

    @Test
    void missingTrackedIflowOrLogsAreReported() {
        // With no tracked_object row the pass throws instead of reporting an error message.
        assertThatThrownBy(this::poll).isInstanceOf(ApplicationException.class)
            .hasMessage("Can't find tracked objects for %s (IFLOW)".formatted(iflow));

        trackIflow("StartEvent_2");
        // Once tracked but with no logs written, the pass reports an error naming the agent (first
        // 8 characters of its id) and the iflow, and counts nothing as processed or skipped.
        IntegrationObjectPollingRequest request = poll();
        assertThat(request.getErrorMessage()).startsWith("Message processing logs are not found for agent CPI_" + tenant.agentId.substring(0, 8) + ", IFlow " + iflow + " since ");
        assertThat(request.getCountOfProcessedRootMessageEntries() + request.getCountOfSkippedRootMessageEntries()).isZero();
    }
}
