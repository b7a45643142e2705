/*
 * Checks the public API v1 mappers in both directions without a Spring context. An agent update
 * request parsed from JSON is mapped to the internal Agent and cut down to the columns a stored
 * row keeps plus its serialized additional data. That stored agent is then mapped back to AgentV1
 * and compared field by field with the original JSON. Integration objects and their PRO data are
 * mapped out and a header is mapped back in, and a tracked-object synchronization request is
 * mapped to CttSynchronizationRequest. Every mapper is used through its static INSTANCE, and the
 * tests share only the ObjectMapper below.
 */
package com.garravan.irt.rest.publicapi.v1.dto;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garravan.integration.directory.dto.MessageHeaderID;
import com.garravan.irt.common.dto.synchronization.CttSynchronizationRequest;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.IntegrationObject;
import com.garravan.irt.common.model.ProIntegrationObjectData;
import com.garravan.irt.common.model.enumeration.IntegrationObjectType;
import com.garravan.irt.common.model.enumeration.ProcessingType;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.rest.publicapi.v1.dto.agent.AgentStructMapperV1;
import com.garravan.irt.rest.publicapi.v1.dto.agent.AgentUpdateRequestV1;
import com.garravan.irt.rest.publicapi.v1.dto.agent.AgentV1;
import com.garravan.irt.rest.publicapi.v1.dto.integrationobject.IntegrationObjectStructMapperV1;
import com.garravan.irt.rest.publicapi.v1.dto.integrationobject.IntegrationObjectV1;
import com.garravan.irt.rest.publicapi.v1.dto.integrationobject.MessageHeaderIDV1;
import com.garravan.irt.rest.publicapi.v1.dto.integrationobject.ProIntegrationObjectDataV1;
import com.garravan.irt.rest.publicapi.v1.dto.trackedobject.TrackedObjectsSynchronizationRequestStructMapperV1;
import com.garravan.irt.rest.publicapi.v1.dto.trackedobject.TrackedObjectsSynchronizationRequestV1;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.BeanWrapperImpl;

class PublicApiStructMappersTest {

    /**
     * Shared Jackson mapper, used both to parse the request JSON and to turn mapped property
     * values back into JsonNode trees for comparison; findAndRegisterModules adds whatever Jackson
     * modules are found on the classpath.
     */
    private static final ObjectMapper JSON = new ObjectMapper().findAndRegisterModules();

    @Test
    void agentRequestSurvivesStorageAndComesBackAsAgentV1() throws Exception {
        // The request sets every field of the update request, so the loop below checks each one
        // through the round trip. The two enum values come from firstConstant, which keeps the
        // JSON valid whatever constants those enums declare, while AGENT_COMPONENT is named
        // outright.
        String json = "{\"id\":\"a-1\",\"platform\":\"PRO\",\"systemId\":\"PO1\",\"host\":\"po.example\",\"port\":50000,\"protocol\":\"https\","
            + "\"username\":\"u\",\"password\":\"p\",\"virtual\":true,\"defaultSplitterScenarioId\":\"s-1\",\"poolingCronExpression\":\"0 * * * * ?\","
            + "\"trackedObjectsSynchronizationCronExpression\":\"0 0 * * * ?\",\"proSystemVersion\":\"" + firstConstant("ProSystemVersion") + "\","
            + "\"proMessagesRetrievingWay\":\"AGENT_COMPONENT\",\"proMessagesDownloadingWay\":\"" + firstConstant("ProMessagesDownloadingWay") + "\","
            + "\"jmsIntegrationEnabled\":true,\"jmsHost\":\"jms.example\",\"jmsPort\":50004,\"wsPollingEnabled\":true,"
            + "\"automaticTrackedObjectsSynchronizationEnabled\":true,\"processAutomaticTrackedObjectsSynchronizationForcibly\":true,"
            + "\"messageProcessingHost\":\"mp.example\"}";
        AgentUpdateRequestV1 request = JSON.readValue(json, AgentUpdateRequestV1.class);

        // The mapper fills the deserialized additional data, and serializeAdditionalData writes it
        // into the additionalData value that the copy below carries over. Without that call the
        // platform settings would not reach AgentV1.
        Agent agent = AgentStructMapperV1.INSTANCE.agentUpdateRequestV1ToAgent(request);
        agent.serializeAdditionalData();
        // Only the plain columns and the serialized additional data are copied. A mapping back to
        // AgentV1 that depended on anything else held in the first Agent object would therefore
        // fail the comparison.
        Agent stored = new Agent();
        stored.setId(agent.getId());
        stored.setPlatform(agent.getPlatform());
        stored.setSystemId(agent.getSystemId());
        stored.setHost(agent.getHost());
        stored.setPort(agent.getPort());
        stored.setProtocol(agent.getProtocol());
        stored.setUsername(agent.getUsername());
        stored.setPassword(agent.getPassword());
        stored.setVirtual(agent.isVirtual());
        stored.setAdditionalData(agent.getAdditionalData());
        AgentV1 agentV1 = AgentStructMapperV1.INSTANCE.agentToAgentV1(stored);

        // BeanWrapperImpl reads AgentV1 properties under the JSON key names. Each expected field
        // is fetched as a bean property, converted to a JsonNode and compared with the original
        // node, and as(field.getKey()) names the field that fails; for example port must come back
        // as the int node 50000 and password as p.
        BeanWrapperImpl response = new BeanWrapperImpl(agentV1);
        JsonNode expected = JSON.readTree(json);
        for (Iterator<Map.Entry<String, JsonNode>> fields = expected.fields(); fields.hasNext(); ) {
            Map.Entry<String, JsonNode> field = fields.next();
            assertThat((JsonNode) JSON.valueToTree(response.getPropertyValue(field.getKey()))).as(field.getKey()).isEqualTo(field.getValue());
        }
        // The JSON key wsPollingEnabled is expected to end up in prodWsPollingEnabled of the
        // additional data, a field whose name differs from the key.
        assertThat(agent.getDeserializedAdditionalData().isProdWsPollingEnabled()).isTrue();
        // The creation mapping of the same request must not keep the given id a-1, so a created
        // agent does not take the caller's id.
        assertThat(AgentStructMapperV1.INSTANCE.agentCreationRequestV1ToAgent(request).getId()).isNotEqualTo("a-1");
    }

    /**
     * Finds an enum in the common enumeration package by simple class name through reflection and
     * returns the name of its first declared constant. An unknown name throws
     * ClassNotFoundException and fails the test.
     */
    private static String firstConstant(String enumName) throws Exception {
        return ((Enum<?>) Class.forName("com.garravan.irt.common.model.enumeration." + enumName).getEnumConstants()[0]).name();
    }

    @Test
    void integrationObjectsAreExposedWithTheirProData() {
        IntegrationObject integrationObject = new IntegrationObject();
        integrationObject.setId("io-1");
        integrationObject.setAgentId("a-1");
        integrationObject.setAgentSystemId("PO1");
        integrationObject.setTitle("Orders");
        // values()[0] takes whichever constant comes first, so the test does not depend on which
        // object types exist.
        integrationObject.setObjectType(IntegrationObjectType.values()[0]);
        integrationObject.setTrackedObjectGroupId("g-1");
        integrationObject.setLastSynchronizationDate(new Date(1_700_000_000_000L));
        integrationObject.setDeleted(true);
        integrationObject.setAgentTestCasesCount(3);

        IntegrationObjectV1 v1 = IntegrationObjectStructMapperV1.INSTANCE.integrationObjectToIntegrationObjectV1(integrationObject);
        // Only the fields the two types share are compared, because IntegrationObjectV1 also
        // carries the PRO data; the Date set above must come back unchanged in
        // lastSynchronizationDate.
        assertThat(v1).usingRecursiveComparison().comparingOnlyFields("id", "agentId", "agentSystemId", "title", "objectType",
            "trackedObjectGroupId", "lastSynchronizationDate", "deleted", "agentTestCasesCount").isEqualTo(integrationObject);
        // No PRO data was set on the source, so the nested PRO data of the v1 object stays null
        // rather than becoming an empty object.
        assertThat(v1.getProIntegrationObjectData()).isNull();

        MessageHeaderID header = new MessageHeaderID();
        header.setSenderComponentID("BS_SHOP");
        header.setInterfaceName("SI_Order");
        header.setInterfaceNamespace("urn:orders");
        header.setReceiverComponentID("BS_ERP");
        ProIntegrationObjectData proData = new ProIntegrationObjectData();
        proData.setId("pro-1");
        proData.setHeader(header);
        // Tracked object id, flow title, scenario id and processing type are held in the
        // deserialized additional data, and the mapper is expected to lift them to top-level
        // getters of ProIntegrationObjectDataV1.
        proData.getDeserializedAdditionalData().setTrackedObjectId("t-1");
        proData.getDeserializedAdditionalData().setIntegrationFlowTitle("Flow");
        proData.getDeserializedAdditionalData().setScenarioId("sc-1");
        proData.getDeserializedAdditionalData().setScenarioProcessingType(ProcessingType.values()[0]);

        ProIntegrationObjectDataV1 proV1 = IntegrationObjectStructMapperV1.INSTANCE.proIntegrationObjectDataToProIntegrationObjectDataV1(proData);
        assertThat(proV1.getId()).isEqualTo("pro-1");
        assertThat(proV1.getTrackedObjectId()).isEqualTo("t-1");
        assertThat(proV1.getIntegrationFlowTitle()).isEqualTo("Flow");
        assertThat(proV1.getScenarioId()).isEqualTo("sc-1");
        assertThat(proV1.getScenarioProcessingType()).isEqualTo(ProcessingType.values()[0]);
        assertThat(proV1.getHeader()).usingRecursiveComparison().isEqualTo(header);

        MessageHeaderIDV1 headerV1 = proV1.getHeader();
        // Mapping the v1 header back must give a MessageHeaderID equal to the original, so both
        // directions keep all four header fields.
        assertThat(IntegrationObjectStructMapperV1.INSTANCE.messageHeaderIDV1ToMessageHeaderID(headerV1)).usingRecursiveComparison().isEqualTo(header);
    }

    @Test
    void synchronizationRequestKeepsItsFlagsAndCopiesItsLists() throws Exception {
        TrackedObjectsSynchronizationRequestV1 request = JSON.readValue("{\"synchronizationId\":\"s-1\",\"agentId\":\"a-1\","
            + "\"trackedObjectTypes\":[\"ICO\"],\"skipSynchronizationOfDataTypes\":true,\"synchronizeTrackedObjectsForcibly\":true,"
            + "\"clearLastChangeDateOfTrackedObjectTypes\":[\"ICO\"]}", TrackedObjectsSynchronizationRequestV1.class);

        CttSynchronizationRequest internal = TrackedObjectsSynchronizationRequestStructMapperV1.INSTANCE
            .trackedObjectsSynchronizationRequestV1ToCttSynchronizationRequest(request);
        // The source list is changed after the mapping has run, yet the internal request must
        // still hold only ICO, which shows the mapper copied the list instead of sharing it.
        request.getTrackedObjectTypes().add(TrackedObjectType.values()[1]);

        assertThat(internal.getSynchronizationId()).isEqualTo("s-1");
        assertThat(internal.getAgentId()).isEqualTo("a-1");
        assertThat(internal.getTrackedObjectTypes()).containsExactly(TrackedObjectType.ICO);
        assertThat(internal.getClearLastChangeDateOfTrackedObjectTypes()).containsExactly(TrackedObjectType.ICO);
        assertThat(internal.isSkipSynchronizationOfDataTypes()).isTrue();
        assertThat(internal.isSynchronizeTrackedObjectsForcibly()).isTrue();
        // These two flags are absent from the JSON, so the assertions pin the values the mapping
        // leaves for fields the public request does not carry: true and false.
        assertThat(internal.isSynchronizeUsedSapRepositoryObjects()).isTrue();
        assertThat(internal.isSkipSynchronizationOfProTransport()).isFalse();
        // Registry types are compared with those of a freshly built CttSynchronizationRequest,
        // with null treated as an empty list, so the mapping must keep the internal default
        // whatever that default is.
        assertThat(new ArrayList<>(internal.getRegistryTypes() != null ? internal.getRegistryTypes() : List.of())).isEqualTo(
            new ArrayList<>(new CttSynchronizationRequest().getRegistryTypes() != null ? new CttSynchronizationRequest().getRegistryTypes() : List.of()));
    }
}
