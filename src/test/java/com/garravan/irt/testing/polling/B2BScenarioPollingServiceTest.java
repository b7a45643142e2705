/*
 * Seeds one organization with a B2B-scenario integration object and a started recording request,
 * then writes interchanges, their processing logs and payloads into the tenant store. One polling
 * pass then runs, and the tests check what reaches the message table. Each test builds
 * interchanges with interchange() and calls poll(). poll() wraps the single recording request in a
 * polling request, keeps it registered in the polling cache around checkAndPollMessages, and
 * returns it so its counters, skip reasons and error message can be asserted. The scenario's
 * sender, receiver and message type decide which interchanges match. Every seeded row is deleted
 * by organization id after each test.
 */
package com.garravan.irt.testing.polling;

import static org.assertj.core.api.Assertions.assertThat;

import com.garravan.integration.cpi.client.MessageProcessingLogClient;
import com.garravan.integration.cpi.entity.message_processing.MessageProcessingLog;
import com.garravan.integration.tpm.client.b2bscenario.BusinessDocumentsClient;
import com.garravan.integration.tpm.entity.Interchange;
import com.garravan.integration.tpm.entity.InterchangePayloadData;
import com.garravan.irt.changetracking.CpiTenantFixture;
import com.garravan.irt.common.dto.criteria.RecordingRequestSearchCriteria;
import com.garravan.irt.common.dto.wspolling.IntegrationObjectPollingRequest;
import com.garravan.irt.common.dto.wspolling.RecordingRequestPollingRequest;
import com.garravan.irt.common.model.B2BScenarioObjectData;
import com.garravan.irt.common.model.CpiIntegrationObjectData;
import com.garravan.irt.common.model.IntegrationObject;
import com.garravan.irt.dao.daowrapper.AgentDao;
import com.garravan.irt.dao.daowrapper.BlobStoreEntryDao;
import com.garravan.irt.dao.daowrapper.RecordingRequestDao;
import com.garravan.irt.service.IntegrationObjectService;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Polling of the completed interchanges of a B2B scenario (TPM business documents on the tenant
 * stand-in) for a recording request.
 */
@SpringBootTest
class B2BScenarioPollingServiceTest {

    @Autowired private JdbcTemplate jdbcTemplate;
    @Autowired private B2BScenarioPollingService b2BScenarioPollingService;
    @Autowired private IntegrationObjectPollingCache integrationObjectPollingCache;
    @Autowired private IntegrationObjectService integrationObjectService;
    @Autowired private RecordingRequestDao recordingRequestDao;
    @Autowired private AgentDao agentDao;
    @Autowired private BlobStoreEntryDao blobStoreEntryDao;

    /**
     * Recreated in seed() before every test; supplies the organizationId, agentId, host and store
     * that all inserts, writes and deletes here key on.
     */
    private CpiTenantFixture tenant;
    /**
     * Random ids keep these rows apart from other data in the shared database; JUnit builds a new
     * instance per test method, so each test gets fresh ids.
     */
    private final String integrationObjectId = UUID.randomUUID().toString();
    private final String recordingRequestId = UUID.randomUUID().toString();

    @BeforeEach
    void seed() {
        tenant = new CpiTenantFixture(jdbcTemplate);
        // Interchanges are matched against these three values: interchange() always sets receiver
        // SELLER and type ORDERS, so only its senderId decides a match, and OTHER_BUYER
        // interchanges fall outside the scenario.
        B2BScenarioObjectData scenario = new B2BScenarioObjectData();
        scenario.setInitiatorSenderId("BUYER");
        scenario.setReactorReceiverId("SELLER");
        scenario.setSenderMessageType("ORDERS");
        CpiIntegrationObjectData.AdditionalData data = new CpiIntegrationObjectData.AdditionalData();
        data.setB2BScenarioObjectData(scenario);
        String dataId = UUID.randomUUID().toString();
        // The scenario data goes into additional_data in serialized form, and integration_object
        // refers to this row through hcp_object_data_id.
        jdbcTemplate.update("INSERT INTO cpi_integration_object_data (id, technical_name, displayed_name, additional_data) VALUES (?, 'Orders B2B', 'Orders B2B', ?)",
            dataId, CpiIntegrationObjectData.serializeAdditionalData(data));
        jdbcTemplate.update("INSERT INTO integration_object (id, organization_id, agent_id, title, object_type, hcp_object_data_id) VALUES (?, ?, ?, 'Orders B2B', 'B2B_SCENARIO', ?)",
            integrationObjectId, tenant.organizationId, tenant.agentId, dataId);
        // Creation date is 600,000 ms, that is ten minutes, in the past, so interchanges started
        // "now" in interchange() lie after the request was created.
        jdbcTemplate.update("INSERT INTO recording_request (id, organization_id, integration_object_id, rec_state, msg_count, creation_date) VALUES (?, ?, ?, 'STARTED', 5, ?)",
            recordingRequestId, tenant.organizationId, integrationObjectId, new Date(System.currentTimeMillis() - 600_000));
    }

    @AfterEach
    void removeSeed() {
        // The data rows are found through integration_object, so they must be deleted before the
        // integration_object rows that link to them disappear in the loop below.
        jdbcTemplate.update("DELETE FROM cpi_integration_object_data WHERE id IN (SELECT hcp_object_data_id FROM integration_object WHERE organization_id = ?)", tenant.organizationId);
        // Table names come only from this fixed list; rows that refer to others (messages, blobs,
        // recording requests) go before integration objects and the agent, and the organization
        // row goes last.
        for (String table : List.of("message", "message_data", "blob_store_entry", "recording_request", "integration_object", "agent")) {
            jdbcTemplate.update("DELETE FROM " + table + " WHERE organization_id = ?", tenant.organizationId);
        }
        jdbcTemplate.update("DELETE FROM organization WHERE id = ?", tenant.organizationId);
    }

    /**
     * A completed interchange of the given partner whose processing log carries the correlation id,
     * with one payload per content.
     */
    private String interchange(String senderId, String correlationId, String... payloads) {
        String id = UUID.randomUUID().toString();
        MessageProcessingLog mpl = new MessageProcessingLog();
        // The processing log's guid doubles as the interchange's monitoring id below; that link is
        // how the service finds the correlation id of an interchange.
        mpl.setMessageGuid("AG" + id);
        mpl.setCorrelationId(correlationId);
        tenant.store().write(tenant.host, MessageProcessingLogClient.MESSAGE_PROCESSING_LOGS, mpl.getMessageGuid(), mpl);
        Interchange interchange = new Interchange();
        interchange.setId(id);
        interchange.setMonitoringId(mpl.getMessageGuid());
        // Started now, which is after the recording request's creation ten minutes back.
        interchange.setStartedAt(new Date());
        interchange.setOverallStatus("COMPLETED");
        interchange.setAgreedSenderIdentiferAtSenderSide(senderId);
        // Receiver and message type are fixed to the scenario's values, leaving senderId as the
        // only thing a caller varies.
        interchange.setAgreedReceiverIdentiferAtReceiverSide("SELLER");
        interchange.setSenderMessageType("ORDERS");
        for (int i = 0; i < payloads.length; i++) {
            InterchangePayloadData payloadData = new InterchangePayloadData();
            // Payload ids are the interchange id plus "-" and the index, e.g. "<id>-0" and
            // "<id>-1"; they reappear after the "|" in the recorded messages' external_id.
            payloadData.setPayloadId(id + "-" + i);
            interchange.getInterchangePayloadDataList().add(payloadData);
            // With no payload arguments the loop never runs and the interchange is stored with an
            // empty payload list, which the service reports as skipped.
            tenant.store().writeBytes(tenant.host, BusinessDocumentsClient.INTERCHANGE_PAYLOADS, payloadData.getPayloadId(), payloads[i].getBytes(StandardCharsets.UTF_8));
        }
        tenant.store().write(tenant.host, BusinessDocumentsClient.INTERCHANGES, id, interchange);
        return id;
    }

    private IntegrationObjectPollingRequest poll() {
        // The integration object and the recording request are read fresh on each call; get(0)
        // relies on seed() creating exactly one recording request for the organization.
        IntegrationObject integrationObject = integrationObjectService.getIntegrationObjectById(integrationObjectId, tenant.organizationId, false);
        IntegrationObjectPollingRequest request = new IntegrationObjectPollingRequest(integrationObject, List.of(),
            List.of(new RecordingRequestPollingRequest(recordingRequestDao.searchByCriteria(new RecordingRequestSearchCriteria(tenant.organizationId)).get(0))));
        // The request is registered in the polling cache only for the pass and removed in finally,
        // so an exception from the service does not leave an entry behind for the next poll().
        integrationObjectPollingCache.put(request);
        try {
            b2BScenarioPollingService.checkAndPollMessages(agentDao.getById(tenant.agentId), request);
        } finally {
            integrationObjectPollingCache.remove(request.getIntegrationObjectPollingRequestId());
        }
        // The returned request carries the counters, skipped entries and error message that the
        // tests inspect.
        return request;
    }

    @Test
    void payloadsOfABusinessInterchangeBecomeRecordedMessages() {
        // Two payloads give two messages: index 0 is recorded INBOUND and index 1 OUTBOUND, per
        // the assertions below.
        String business = interchange("BUYER", "business-1", "<ORDERS/>", "<ORDERS_OUT/>");
        // A correlation id shaped "IRT_testing|<uuid>|<uuid>" is skipped as not distributed to a
        // test run or to the recording request.
        String test = interchange("BUYER", "IRT_testing|" + UUID.randomUUID() + "|" + UUID.randomUUID(), "<TEST/>");
        String empty = interchange("BUYER", "business-2");
        // A foreign sender never matches the scenario, so it appears neither among the messages
        // nor among the skipped entries (containsOnly(test, empty)).
        interchange("OTHER_BUYER", "business-3", "<FOREIGN/>");

        IntegrationObjectPollingRequest request = poll();

        // Ordering by direction puts INBOUND before OUTBOUND alphabetically, so index 0 is the
        // first payload.
        List<Map<String, Object>> messages = jdbcTemplate.queryForList("SELECT * FROM message WHERE rec_request_id = ? ORDER BY direction", recordingRequestId);
        assertThat(messages).extracting(m -> m.get("direction")).containsExactly("INBOUND", "OUTBOUND");
        // external_id is the interchange id, "|", then the payload id.
        assertThat(messages).extracting(m -> m.get("external_id")).containsExactly(business + "|" + business + "-0", business + "|" + business + "-1");
        assertThat(messages).extracting(m -> m.get("object_type")).containsOnly("B2B_SCENARIO");
        // Both payloads of one interchange share a group id, which matches the single polled group
        // counted below.
        assertThat(messages.get(0).get("group_id")).isNotNull().isEqualTo(messages.get(1).get("group_id"));
        assertThat(blobStoreEntryDao.getById((String) messages.get(0).get("payload_id")).getDecompressedPayload())
            .asString(StandardCharsets.UTF_8).isEqualTo("<ORDERS/>");
        assertThat(request.getCountOfProcessedRootMessageEntries()).isEqualTo(1);
        assertThat(request.getRecordingRequestPollingRequests().get(0).getCountOfPolledMessagesOrGroups()).isEqualTo(1);
        assertThat(request.getSkippedMessageEntryPollingRequests()).extracting(e -> e.getMessageEntryId()).containsOnly(test, empty);
        assertThat(request.getSkippedMessageEntryPollingRequests()).extracting(e -> e.getAdditionalMessage())
            .contains("Interchange " + empty + " doesn't have any payloads",
                "Interchange with id " + test + " wasn't distributed neither to test run nor to recording request");

        // A second pass processes nothing and the message count stays at 2, so an interchange
        // already recorded is not recorded again.
        IntegrationObjectPollingRequest again = poll();
        assertThat(again.getCountOfProcessedRootMessageEntries()).isZero();
        assertThat(jdbcTemplate.queryForObject("SELECT count(*) FROM message WHERE rec_request_id = ?", Integer.class, recordingRequestId)).isEqualTo(2);
    }

    @Test
    void noMatchingInterchangeIsReported() {
        // Only a non-matching interchange exists, so the scenario finds nothing.
        interchange("OTHER_BUYER", "business-4", "<FOREIGN/>");

        IntegrationObjectPollingRequest request = poll();

        // Finding nothing sets the error message instead of throwing; it names the agent as "CPI_"
        // plus the first 8 characters of its id and the scenario by its title, followed by "since
        // ".
        assertThat(request.getErrorMessage()).startsWith("Interchanges are not found for agent CPI_" + tenant.agentId.substring(0, 8) + ", B2B Scenario Orders B2B since ");
        assertThat(jdbcTemplate.queryForObject("SELECT count(*) FROM message WHERE organization_id = ?", Integer.class, tenant.organizationId)).isZero();
    }
}
