/*
 * Integration tests that drive two synchronization paths inside a full Spring Boot context and
 * check the results with SQL. The TPM tests insert tracked objects, blob payloads and parent/child
 * links directly through the DAOs. They then hand CloudTpmIntegrationObjectsSynchronizationService
 * a result listing the scenario ids that were created, updated or deleted, and read back the
 * integration_object row and its deserialized B2B data. The partner directory tests write
 * parameters through PartnerDirectoryClient, let the type service prepare version pairs under a
 * name filter, and pass each pair to the object service. Every insert and query is scoped by the
 * agent and organization ids of the fixture built before each test.
 */
package com.garravan.irt.changetracking.synchronization;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.garravan.integration.cpi.client.PartnerDirectoryClient;
import com.garravan.integration.cpi.entity.partner_directory.PartnerDirectoryParameter;
import com.garravan.irt.changetracking.CpiTenantFixture;
import com.garravan.irt.common.dto.synchronization.CpiTrackedObjectsSynchronizationFilter;
import com.garravan.irt.common.dto.synchronization.CttSynchronizationResult;
import com.garravan.irt.common.dto.synchronization.CttSynchronizationResultItem;
import com.garravan.irt.common.dto.synchronization.ObjectVersionsPair;
import com.garravan.irt.common.integration.RequestContextCreationService;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.B2BScenarioObjectData;
import com.garravan.irt.common.model.BlobStoreEntry;
import com.garravan.irt.common.model.CpiIntegrationObjectData;

import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.TrackedObjectToTrackedObjectLink;
import com.garravan.irt.common.model.cpiobjectmodel.SenderMetadata;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.dao.daowrapper.AgentDao;
import com.garravan.irt.dao.daowrapper.BlobStoreEntryDao;
import com.garravan.irt.dao.daowrapper.TrackedObjectDao;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import org.apache.commons.lang3.tuple.Pair;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * TPM scenarios become integration objects; partner directory parameters of a stand-in tenant
 * become tracked objects.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class CloudTpmAndPartnerDirectorySynchronizationTest {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private AgentDao agentDao;

    @Autowired
    private TrackedObjectDao trackedObjectDao;

    @Autowired
    private BlobStoreEntryDao blobStoreEntryDao;

    @Autowired
    private CloudTpmIntegrationObjectsSynchronizationService cloudTpmSynchronizationService;

    @Autowired
    private PartnerDirectoryTrackedObjectTypeSynchronizationService partnerDirectoryTypeSynchronizationService;

    @Autowired
    private PartnerDirectoryTrackedObjectSynchronizationService partnerDirectorySynchronizationService;

    @Autowired
    private PartnerDirectoryClient partnerDirectoryClient;

    @Autowired
    private RequestContextCreationService requestContextCreationService;

    /**
     * Replaced before every test; its agentId and organizationId are stamped on every object the
     * helpers insert and used in every query.
     */
    private CpiTenantFixture tenant;
    /**
     * Loaded from the database rather than built in memory, so it holds the stored agent row,
     * including the virtual flag that the removal test later changes.
     */
    private Agent agent;

    @BeforeEach
    void tenant() {
        // The fixture has to exist first, because the agent lookup on the next line uses its ids.
        tenant = new CpiTenantFixture(jdbcTemplate);
        agent = agentDao.getByIdAndOrganizationId(tenant.agentId, tenant.organizationId, false);
    }

    /**
     * Inserts one tracked object at revision 1 under a fresh random group id, so every call starts
     * its own version group. The displayed name is always the name plus " displayed", and the
     * removal test expects exactly "Orders_Scenario displayed". A null payload stores no blob and
     * leaves the payload id unset.
     */
    private TrackedObject trackedObject(TrackedObjectType type, String name, Consumer<TrackedObject.AdditionalData> additionalData, String payload) {
        TrackedObject trackedObject = new TrackedObject();
        trackedObject.setOrganizationId(tenant.organizationId);
        trackedObject.setAgentId(tenant.agentId);
        trackedObject.setObjectType(type);
        trackedObject.setName(name);
        trackedObject.setDisplayedName(name + " displayed");
        trackedObject.setGroupId(UUID.randomUUID().toString());
        trackedObject.setRevision(1);
        // The consumer edits the deserialized additional data in place, and the next line writes
        // it back into the serialized form before the insert. Without that step the edits would
        // never reach the row.
        additionalData.accept(trackedObject.getDeserializedAdditionalData());
        trackedObject.serializeAdditionalData();
        if (payload != null) {
            // The blob is inserted before the tracked object so that its generated id can be set
            // as the payload id before the tracked object row is written.
            BlobStoreEntry entry = new BlobStoreEntry(payload.getBytes(StandardCharsets.UTF_8), tenant.organizationId);
            blobStoreEntryDao.insert(entry, false);
            trackedObject.setPayloadId(entry.getId());
        }
        trackedObjectDao.insert(trackedObject, false);
        return trackedObject;
    }

    /**
     * Both objects must already be inserted, because only their ids go into the link row; the
     * first argument is the parent.
     */
    private void link(TrackedObject parent, TrackedObject child) {
        trackedObjectDao.insertLink(new TrackedObjectToTrackedObjectLink(parent.getId(), child.getId()), false);
    }

    /**
     * Builds a result with a random id for the fixture's organization and lets the caller fill
     * only the CLOUD_B2B_SCENARIO item with created, updated or deleted ids. The sync calls in
     * these tests act on exactly those lists.
     */
    private CttSynchronizationResult result(Consumer<CttSynchronizationResultItem> change) {
        CttSynchronizationResult result = new CttSynchronizationResult(UUID.randomUUID().toString(), tenant.organizationId);
        change.accept(result.getObjectInfoByObjectType(TrackedObjectType.CLOUD_B2B_SCENARIO));
        return result;
    }

    private B2BScenarioObjectData scenarioData() {
        // Reaches the B2B data through hcp_object_data_id. queryForObject throws when zero or
        // several rows match, so this also fails if the scenario produced no integration object or
        // more than one.
        String additionalData = jdbcTemplate.queryForObject("SELECT d.additional_data FROM integration_object o JOIN cpi_integration_object_data d ON d.id = o.hcp_object_data_id "
            + "WHERE o.agent_id = ? AND o.title = 'Orders_Scenario'", String.class, tenant.agentId);
        return CpiIntegrationObjectData.deserializeAdditionalData(additionalData).getB2BScenarioObjectData();
    }

    private Boolean integrationObjectDeleted() {
        // Boxed Boolean, so a NULL in the column would come back as null rather than false.
        return jdbcTemplate.queryForObject("SELECT deleted FROM integration_object WHERE agent_id = ? AND title = 'Orders_Scenario'", Boolean.class, tenant.agentId);
    }

    @Test
    void tpmScenarioBecomesAnIntegrationObjectWithItsAgreementPartnerAndIflow() {
        // The custom mapping iflow URL "/tpm/main" matches the ProcessDirect sender URL set on the
        // iflow below, and the test expects MainFlow as the main iflow.
        TrackedObject scenario = trackedObject(TrackedObjectType.CLOUD_B2B_SCENARIO, "Orders_Scenario", data -> {
            data.setInitiator("Buyer");
            data.setCustomMappingIFlowUrl("/tpm/main");
        }, null);
        TrackedObject agreement = trackedObject(TrackedObjectType.CLOUD_AGREEMENT, "AG1", data -> { }, null);
        TrackedObject template = trackedObject(TrackedObjectType.CLOUD_AGREEMENT_TEMPLATE, "TPL1", data -> { }, null);
        TrackedObject partner = trackedObject(TrackedObjectType.PD_PARTNER, "SAP_TPM_P1", data -> { }, null);
        // Neither parameter is linked to anything, yet their payloads show up in the asserted
        // scenario data. They share the partner's name "SAP_TPM_P1" as the part before "|".
        trackedObject(TrackedObjectType.STRING_PARAMETER, "SAP_TPM_P1|AGREEMENT_PLAIN_ID", data -> { }, "AS2-EDIFACT--D96A-S1-ZZ----R1-01----ORDERS");
        trackedObject(TrackedObjectType.STRING_PARAMETER, "SAP_TPM_P1|SAP_EDI_REC_Receiver_ID", data -> { }, "RCV9");
        SenderMetadata processDirect = new SenderMetadata();
        processDirect.setComponentType("ProcessDirect");
        processDirect.setUrl("/tpm/main");
        TrackedObject iflow = trackedObject(TrackedObjectType.CPI_IFLOW, "MainFlow", data -> data.getSenderMetadataList().add(processDirect), null);
        // The graph: the agreement is parent of the scenario and of the template, and the scenario
        // is parent of the partner and of the iflow.
        link(agreement, scenario);
        link(agreement, template);
        link(scenario, partner);
        link(scenario, iflow);

        // Only the scenario id is reported as created; the other objects are reached from it.
        cloudTpmSynchronizationService.syncWithAgent(agent, result(item -> item.getCreatedObjectIds().add(scenario.getId())));

        // The hash must equal buildHash of the title, and tracked_object_group_id ties the row to
        // the scenario's version group.
        assertThat(jdbcTemplate.queryForMap("SELECT * FROM integration_object WHERE agent_id = ? AND title = 'Orders_Scenario'", tenant.agentId))
            .containsEntry("object_type", "B2B_SCENARIO").containsEntry("hash", CpiIntegrationObjectData.buildHash("Orders_Scenario"))
            .containsEntry("tracked_object_group_id", scenario.getGroupId()).containsEntry("deleted", false);
        B2BScenarioObjectData data = scenarioData();
        assertThat(data.getInitiator()).isEqualTo("Buyer");
        assertThat(data.getAgreementId()).isEqualTo("AG1");
        assertThat(data.getAgreementTemplateId()).isEqualTo("TPL1");
        assertThat(data.getPdPartner()).isEqualTo("SAP_TPM_P1");
        // The expected sender fields AS2, EDIFACT, D96A, the qualifier 01 and ORDERS are segments
        // of the AGREEMENT_PLAIN_ID payload. The receiver id RCV9 comes from the other parameter.
        assertThat(data.getSenderAdapterType()).isEqualTo("AS2");
        assertThat(data.getSenderDocumentStandard()).isEqualTo("EDIFACT");
        assertThat(data.getSenderMessageVersion()).isEqualTo("D96A");
        assertThat(data.getInitiatorReceiverQualifier()).isEqualTo("01");
        assertThat(data.getSenderMessageType()).isEqualTo("ORDERS");
        assertThat(data.getReactorReceiverId()).isEqualTo("RCV9");
        assertThat(data.getMainIflowTechnicalName()).isEqualTo("MainFlow");
    }

    @Test
    void removedScenarioFlagsItsIntegrationObjectAndARestoredOneClearsTheFlag() {
        TrackedObject scenario = trackedObject(TrackedObjectType.CLOUD_B2B_SCENARIO, "Orders_Scenario", data -> { }, null);
        cloudTpmSynchronizationService.syncWithAgent(agent, result(item -> item.getCreatedObjectIds().add(scenario.getId())));

        // Renamed by SQL, outside the DAO, so only a sync that rereads the tracked object can see
        // the new name.
        jdbcTemplate.update("UPDATE tracked_object SET displayed_name = 'Renamed' WHERE id = ?", scenario.getId());
        // An empty result lists no ids, so the integration object keeps the old displayed name.
        // This shows that the sync acts only on the ids it is given.
        cloudTpmSynchronizationService.syncWithAgent(agent, result(item -> { }));
        assertThat(scenarioData().getB2bScenarioName()).isEqualTo("Orders_Scenario displayed");

        jdbcTemplate.update("UPDATE tracked_object SET deleted = true WHERE id = ?", scenario.getId());
        // The tracked object is flagged deleted first and then reported in the deleted list; the
        // integration object row gets the flag.
        cloudTpmSynchronizationService.syncWithAgent(agent, result(item -> item.getDeletedObjectIds().add(scenario.getId())));
        assertThat(integrationObjectDeleted()).isTrue();

        jdbcTemplate.update("UPDATE tracked_object SET deleted = false WHERE id = ?", scenario.getId());
        // The restore is reported as an update pair with the same id on both sides. It clears the
        // deleted flag, picks up the rename, and reuses the existing row, so the count stays 1.
        cloudTpmSynchronizationService.syncWithAgent(agent, result(item -> item.getUpdatedObjectIds().add(Pair.of(scenario.getId(), scenario.getId()))));
        assertThat(integrationObjectDeleted()).isFalse();
        assertThat(scenarioData().getB2bScenarioName()).isEqualTo("Renamed");
        assertThat(jdbcTemplate.queryForObject("SELECT count(*) FROM integration_object WHERE agent_id = ?", Integer.class, tenant.agentId)).isEqualTo(1);

        jdbcTemplate.update("UPDATE agent SET virtual = true WHERE id = ?", tenant.agentId);
        // Reloaded after the SQL change because the agent field still holds the old virtual flag.
        // Syncing with a virtual agent must throw IllegalStateException.
        Agent virtualAgent = agentDao.getByIdAndOrganizationId(tenant.agentId, tenant.organizationId, false);
        assertThatThrownBy(() -> cloudTpmSynchronizationService.syncWithAgent(virtualAgent, result(item -> { })))
            .isInstanceOf(IllegalStateException.class).hasMessageContaining("virtual");
    }

    /**
     * Sets parameter P1/receiverDetermination to the Base64 of the UTF-8 content. Updating it when
     * it already exists and creating it otherwise lets the test call this again with new content.
     */
    private void binaryParameterOnTenant(String content) {
        PartnerDirectoryParameter parameter = new PartnerDirectoryParameter();
        parameter.setPid("P1");
        parameter.setId("receiverDetermination");
        parameter.setContentType("xml");
        parameter.setValue(Base64.getEncoder().encodeToString(content.getBytes(StandardCharsets.UTF_8)));
        parameter.setCreatedBy("partner-admin");
        var requestContext = requestContextCreationService.createRequestContext(agent);
        if (partnerDirectoryClient.getParameter(requestContext, true, "P1", "receiverDetermination").isPresent()) {
            partnerDirectoryClient.updateParameter(requestContext, true, parameter);
        } else {
            partnerDirectoryClient.createParameter(requestContext, true, parameter);
        }
    }

    private List<ObjectVersionsPair> synchronizeBinaryParameters() throws Exception {
        // The filter limits preparation to this one name and type, so only this parameter yields a
        // pair.
        CpiTrackedObjectsSynchronizationFilter filter = new CpiTrackedObjectsSynchronizationFilter()
            .addTrackedObjectName("P1|receiverDetermination", TrackedObjectType.BINARY_PARAMETER);
        List<ObjectVersionsPair> pairs = partnerDirectoryTypeSynchronizationService.preparePartnerDirectoryObjectsForSync(agent, TrackedObjectType.BINARY_PARAMETER, filter);
        // Each call uses a fresh result, so no counts carry over between rounds. The pairs are
        // returned so callers can assert the created, updated, not-updated or deleted type.
        CttSynchronizationResult result = new CttSynchronizationResult(UUID.randomUUID().toString(), tenant.organizationId);
        for (ObjectVersionsPair pair : pairs) {
            partnerDirectorySynchronizationService.syncPartnerDirectoryObject(pair, TrackedObjectType.BINARY_PARAMETER, result, null, agent, false);
        }
        return pairs;
    }

    private List<Map<String, Object>> parameterVersions() {
        // Ordered by revision, so index 0 is the oldest version and index 1 the one written by the
        // second change.
        return jdbcTemplate.queryForList("SELECT * FROM tracked_object WHERE agent_id = ? AND name = 'P1|receiverDetermination' ORDER BY revision", tenant.agentId);
    }

    @Test
    void binaryParameterIsRegisteredVersionedAndDeletedWithTheTenant() throws Exception {
        binaryParameterOnTenant("<Receivers><Interface><Service>/orders/in</Service></Interface></Receivers>");

        // First sync: the parameter is new. The Service element of the XML is recorded as an
        // embedded interface determination URL, and the stored payload decompresses to the decoded
        // XML, not the Base64 text.
        assertThat(synchronizeBinaryParameters()).extracting(ObjectVersionsPair::getType).containsExactly(ObjectVersionsPair.Type.OBJECT_IS_CREATED);
        TrackedObject created = trackedObjectDao.getById((String) parameterVersions().get(0).get("id"), false);
        assertThat(created.getDeserializedAdditionalData().getEmbeddedInterfaceDeterminationUrls()).containsExactly("/orders/in");
        trackedObjectDao.initPayload(created, false);
        assertThat(new String(created.getPayloadEntry().getDecompressedPayload(), StandardCharsets.UTF_8)).contains("/orders/in");
        // Unchanged content on the tenant gives OBJECT_IS_NOT_UPDATED and adds no row.
        assertThat(synchronizeBinaryParameters()).extracting(ObjectVersionsPair::getType).containsExactly(ObjectVersionsPair.Type.OBJECT_IS_NOT_UPDATED);
        assertThat(parameterVersions()).hasSize(1);

        binaryParameterOnTenant("<Receivers><Interface><Service>/orders/v2</Service></Interface></Receivers>");
        // New content gives a second row at revision 2, linked both ways with previous_version_id
        // and next_version_id.
        assertThat(synchronizeBinaryParameters()).extracting(ObjectVersionsPair::getType).containsExactly(ObjectVersionsPair.Type.OBJECT_IS_UPDATED);
        List<Map<String, Object>> versions = parameterVersions();
        assertThat(versions).hasSize(2);
        assertThat(versions.get(1)).containsEntry("revision", 2).containsEntry("previous_version_id", versions.get(0).get("id"));
        assertThat(versions.get(0)).containsEntry("next_version_id", versions.get(1).get("id"));

        // Removing the parameter from the tenant makes the next sync report OBJECT_IS_DELETED and
        // flag the latest version, at index 1.
        partnerDirectoryClient.deleteParameter(requestContextCreationService.createRequestContext(agent), true, "P1", "receiverDetermination");
        assertThat(synchronizeBinaryParameters()).extracting(ObjectVersionsPair::getType).containsExactly(ObjectVersionsPair.Type.OBJECT_IS_DELETED);
        assertThat(parameterVersions().get(1)).containsEntry("deleted", true);

        // A filter that names only a STRING_PARAMETER yields no pairs for BINARY_PARAMETER, even
        // with an unrelated name.
        CpiTrackedObjectsSynchronizationFilter otherType = new CpiTrackedObjectsSynchronizationFilter().addTrackedObjectName("P1|x", TrackedObjectType.STRING_PARAMETER);
        assertThat(partnerDirectoryTypeSynchronizationService.preparePartnerDirectoryObjectsForSync(agent, TrackedObjectType.BINARY_PARAMETER, otherType)).isEmpty();
    }

    @Test
    void stringParameterIsRegisteredWithItsValueOnce() throws Exception {
        PartnerDirectoryParameter parameter = new PartnerDirectoryParameter();
        parameter.setPid("P1");
        parameter.setId("SenderId");
        parameter.setValue("SND01");
        // A string parameter carries its value as plain text, and the test expects the stored
        // payload to equal it exactly.
        partnerDirectoryClient.createParameter(requestContextCreationService.createRequestContext(agent), false, parameter);
        CpiTrackedObjectsSynchronizationFilter filter = new CpiTrackedObjectsSynchronizationFilter().addTrackedObjectName("P1|SenderId", TrackedObjectType.STRING_PARAMETER);

        List<ObjectVersionsPair> pairs = partnerDirectoryTypeSynchronizationService.preparePartnerDirectoryObjectsForSync(agent, TrackedObjectType.STRING_PARAMETER, filter);
        CttSynchronizationResult result = new CttSynchronizationResult(UUID.randomUUID().toString(), tenant.organizationId);
        // The filter names one parameter, so the test takes the single prepared pair by index.
        partnerDirectorySynchronizationService.syncPartnerDirectoryObject(pairs.get(0), TrackedObjectType.STRING_PARAMETER, result, null, agent, false);

        TrackedObject registered = trackedObjectDao.getById(jdbcTemplate.queryForObject(
            "SELECT id FROM tracked_object WHERE agent_id = ? AND name = 'P1|SenderId'", String.class, tenant.agentId), false);
        trackedObjectDao.initPayload(registered, false);
        assertThat(new String(registered.getPayloadEntry().getDecompressedPayload(), StandardCharsets.UTF_8)).isEqualTo("SND01");
        // Preparing again without any change on the tenant compares against the version just
        // registered and reports OBJECT_IS_NOT_UPDATED, so no second version is queued.
        assertThat(partnerDirectoryTypeSynchronizationService.preparePartnerDirectoryObjectsForSync(agent, TrackedObjectType.STRING_PARAMETER, filter))
            .extracting(ObjectVersionsPair::getType).containsExactly(ObjectVersionsPair.Type.OBJECT_IS_NOT_UPDATED);
    }
}
