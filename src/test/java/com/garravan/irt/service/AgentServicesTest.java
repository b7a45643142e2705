/*
 * Checks agent search and agent model initialization inside a Spring Boot context backed by the
 * database. Before each test six agents are inserted by SQL under a fresh random organization.
 * Searches run from a public JSON search request through toAgentSearchCriteria to
 * searchByCriteria. Other tests look agents up by id, by system id and by decentral parent, read
 * global options from a page stored for an agent's host, register an API client for an agent, and
 * build an API hub agent from a request. The random organization and parent ids keep rows written
 * by other tests out of the results.
 */
package com.garravan.irt.service;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.garravan.integration.common.standin.StandInStore;
import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.common.model.enumeration.Protocol;
import com.garravan.irt.rest.publicapi.v1.dto.agent.AgentsSearchRequestV1;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.security.crypto.password.PasswordEncoder;

/**
 * Agent search (public API request -> criteria -> DAO on PostgreSQL -> service filters) and agent
 * model initialization.
 */
@SpringBootTest(properties = "irt.stand-in.dir=target/stand-in-t7")
class AgentServicesTest {

    @Autowired private AgentSearchService agentSearchService;
    @Autowired private AgentModelInitializationService agentModelInitializationService;
    @Autowired private JdbcTemplate jdbcTemplate;
    @Autowired private PasswordEncoder passwordEncoder;
    @Autowired private ObjectMapper objectMapper;

    /**
     * Fresh for each test instance, so every test sees only the agents its own agents() call
     * inserted.
     */
    private final String organizationId = UUID.randomUUID().toString();
    private final String parentId = UUID.randomUUID().toString();
    private String securedProId;

    /**
     * Inserts a row straight into the agent table with fixed protocol, port, username and password
     * column values, and returns its random id. additionalData is the raw JSON for additional_data
     * and may be null.
     */
    private String insertAgent(String systemId, String platform, String host, boolean virtual, String additionalData) {
        String id = UUID.randomUUID().toString();
        jdbcTemplate.update("INSERT INTO agent (id, organization_id, system_id, platform, protocol, host, port, username, passwd, virtual, additional_data) "
            + "VALUES (?, ?, ?, ?, 'https', ?, 443, 'user', 'encrypted', ?, ?)", id, organizationId, systemId, platform, host, virtual, additionalData);
        return id;
    }

    @BeforeEach
    void agents() {
        // PRO_B is flagged productionSystem and PRO_A notSecured. The two PRO_DEC agents are
        // decentral adapter engines under parentId, one labelled east and one without a label.
        // PRO_VIRTUAL is virtual, and CPI_A shares host a.example with PRO_A on another platform.
        securedProId = insertAgent("PRO_B", "PRO", "b.example", false, "{\"productionSystem\":true}");
        insertAgent("PRO_A", "PRO", "a.example", false, "{\"notSecured\":true}");
        insertAgent("PRO_DEC", "PRO", "dec.example", false,
            "{\"decentralAdapterEngine\":true,\"decentralAdapterEngineSettings\":{\"parentAgentId\":\"" + parentId + "\",\"decentralAdapterEngineLabel\":\"east\"}}");
        insertAgent("PRO_DEC_NOLABEL", "PRO", "dec2.example", false,
            "{\"decentralAdapterEngine\":true,\"decentralAdapterEngineSettings\":{\"parentAgentId\":\"" + parentId + "\"}}");
        insertAgent("PRO_VIRTUAL", "PRO", "v.example", true, null);
        insertAgent("CPI_A", "CPI", "a.example", false, null);
    }

    private List<String> search(String json) throws Exception {
        AgentsSearchRequestV1 request = objectMapper.readValue(json, AgentsSearchRequestV1.class);
        return agentSearchService.searchByCriteria(request.toAgentSearchCriteria(organizationId), false).stream().map(Agent::getSystemId).toList();
    }

    @Test
    void publicSearchRequestSelectsAgentsOfTheOrganization() throws Exception {
        // Decentral adapter engines are left out unless includeDecentralAdapterEngines is true, so
        // a PRO search returns three of the five PRO agents, listed in system id order.
        assertThat(search("{\"platforms\":[\"PRO\"]}")).containsExactly("PRO_A", "PRO_B", "PRO_VIRTUAL");
        // Excluding virtual and not-secured agents leaves only PRO_B, since PRO_A's additional
        // data marks it notSecured.
        assertThat(search("{\"platforms\":[\"PRO\"],\"virtual\":false,\"includeNotSecuredAgents\":false}")).containsExactly("PRO_B");
        // The host filter matches a.example across both platforms; the decentral agents have other
        // hosts, so including them adds nothing here.
        assertThat(search("{\"virtual\":false,\"includeDecentralAdapterEngines\":true,\"host\":\"a.example\"}")).containsExactly("CPI_A", "PRO_A");
        assertThat(search("{\"agentSystemIds\":[\"PRO_DEC\",\"CPI_A\"],\"includeDecentralAdapterEngines\":true}")).containsExactly("CPI_A", "PRO_DEC");
        assertThat(search("{\"agentIds\":[\"" + securedProId + "\"]}")).containsExactly("PRO_B");
    }

    @Test
    void licensedSystemsAndLookupsWithinTheOrganization() {
        // With the second argument true the production system PRO_B is dropped while PRO_A and
        // CPI_A stay. In the next call the returned passwords must differ from the stored column
        // value.
        assertThat(agentSearchService.getLicensedSystems(organizationId, true, false)).extracting(Agent::getSystemId)
            .doesNotContain("PRO_B").contains("PRO_A", "CPI_A");
        assertThat(agentSearchService.getLicensedSystems(organizationId, false, false)).extracting(Agent::getPassword).doesNotContain("encrypted");
        assertThat(agentSearchService.getLicensedTestSystems(List.of(Platform.CPI), organizationId, false)).extracting(Agent::getSystemId).containsExactly("CPI_A");

        assertThat(agentSearchService.getAgentByIdAndOrganizationId(securedProId, organizationId).getSystemId()).isEqualTo("PRO_B");
        // For an organization the agent does not belong to, getById returns null, while
        // getAgentByIdAndOrganizationId and retrieveAgentIfBelongsToOrganization throw
        // ApplicationException for the same mismatch.
        assertThat(agentSearchService.getById(securedProId, UUID.randomUUID().toString(), null)).isNull();
        assertThatThrownBy(() -> agentSearchService.getAgentByIdAndOrganizationId(securedProId, UUID.randomUUID().toString()))
            .isInstanceOf(ApplicationException.class);
        assertThatThrownBy(() -> agentSearchService.retrieveAgentIfBelongsToOrganization(securedProId, UUID.randomUUID().toString()))
            .isInstanceOf(ApplicationException.class);
        // The returned password is replaced, so it differs from the stored column value.
        assertThat(agentSearchService.getBySystemIdWithStubbedPassword("PRO_B", organizationId).getPassword()).isNotEqualTo("encrypted");
    }

    @Test
    void decentralAdapterEnginesAreFoundByParentAndLabel() {
        // An empty label selects the decentral agent stored without a label, and an unknown label
        // throws with that label in the message.
        assertThat(agentSearchService.getDecentralAgent("east", parentId, organizationId, false).getSystemId()).isEqualTo("PRO_DEC");
        assertThat(agentSearchService.getDecentralAgent("", parentId, organizationId, false).getSystemId()).isEqualTo("PRO_DEC_NOLABEL");
        assertThatThrownBy(() -> agentSearchService.getDecentralAgent("west", parentId, organizationId, false))
            .isInstanceOf(ApplicationException.class).hasMessageContaining("west");
        assertThat(agentSearchService.getDecentralAgentsForParentAgent(parentId, organizationId, false)).extracting(Agent::getSystemId)
            .containsExactlyInAnyOrder("PRO_DEC", "PRO_DEC_NOLABEL");
        // An unknown parent id yields an empty list rather than an exception.
        assertThat(agentSearchService.getDecentralAgentsForParentAgent(UUID.randomUUID().toString(), organizationId, false)).isEmpty();
    }

    @Test
    void globalConfigurationIsReadFromThePageOfTheAgentsSystem() {
        Agent agent = new Agent();
        agent.setSystemId("PRO_GC");
        agent.setPlatform(Platform.PRO);
        agent.setProtocol(Protocol.https);
        agent.setHost("gc-" + UUID.randomUUID() + ".example");
        agent.setPort(50001);
        // The agent is never inserted; its options are read from the page stored for its random
        // host. Each table row gives a name cell, possibly in bold, and a value cell that is
        // entity-decoded and trimmed, so " 5 &amp; more " becomes "5 & more"; the row with an
        // empty name cell is skipped.
        StandInStore.get().writeBytes(agent.getHost(), "get", "/MessagingSystem/monitor/globalConfiguration.jsp",
            "<table><tr><td><b>messaging.maxThreads</b></td><td> 5 &amp; more </td></tr><tr><td></td><td>x</td></tr></table>".getBytes(StandardCharsets.UTF_8));

        assertThat(agentSearchService.fetchAgentGlobalOptions(agent).getProperties()).containsExactly(Map.entry("messaging.maxThreads", "5 & more"));
    }

    @Test
    void idpApiClientIsRegisteredForTheAgent() {
        Agent agent = new Agent();
        agent.setSystemId("IDP_SYS");

        // Registration stores a client id and the plain secret in the agent's deserialized
        // additional data. It also writes a row to irt_oauth_client named after the system id and
        // a row to oauth_client_details whose encoded secret passwordEncoder.matches checks
        // against the plain one.
        agentModelInitializationService.registerIdpApiClient(agent, organizationId, "admin@example.com");

        String clientId = agent.getDeserializedAdditionalData().getIdpApiClientId();
        assertThat(jdbcTemplate.queryForObject("SELECT client_name FROM irt_oauth_client WHERE client_id = ? AND organization_id = ?", String.class, clientId, organizationId))
            .isEqualTo("idp:sign for IDP_SYS");
        String storedSecret = jdbcTemplate.queryForObject("SELECT client_secret FROM oauth_client_details WHERE client_id = ?", String.class, clientId);
        assertThat(passwordEncoder.matches(agent.getDeserializedAdditionalData().getIdpApiClientSecret(), storedSecret)).isTrue();
    }

    @Test
    void apiHubAgentAndDefaultIgnoreFiles() {
        Agent request = new Agent();
        request.setSystemId("HUB");
        request.setHost("elsewhere.example");
        request.setVirtual(true);
        request.setUsername("hubuser");
        request.getDeserializedAdditionalData().setSynchronizationCronExpression("0 0 * * * ?");
        request.getDeserializedAdditionalData().setAutomaticCttSynchronizationEnabled(true);
        request.getDeserializedAdditionalData().setJmsHost("jms.example");

        // The resulting agent keeps the request's username and synchronization settings. It
        // replaces host, port, protocol and platform with the hub's own, sets virtual to false and
        // leaves the JMS host unset even though the request gave one.
        Agent agent = AgentModelInitializationService.createApiHubAgent(request);

        assertThat(agent.buildUrl()).isEqualTo("https://api.sap.com:443");
        assertThat(agent.getPlatform()).isEqualTo(Platform.API_HUB);
        assertThat(agent.isVirtual()).isFalse();
        assertThat(agent.getUsername()).isEqualTo("hubuser");
        assertThat(agent.getDeserializedAdditionalData().getSynchronizationCronExpression()).isEqualTo("0 0 * * * ?");
        assertThat(agent.getDeserializedAdditionalData().isAutomaticCttSynchronizationEnabled()).isTrue();
        assertThat(agent.getDeserializedAdditionalData().getJmsHost()).isNull();

        // The custom entries are given in a mutable HashSet. After addDefaultIgnoreFiles they must
        // still be present beside the five defaults, and a serialize then deserialize round trip
        // must keep all seven.
        agent.getDeserializedAdditionalData().setIgnoreFiles(new java.util.HashSet<>(Set.of("custom.txt", "src/test")));
        AgentModelInitializationService.addDefaultIgnoreFiles(agent);
        agent.serializeAdditionalData();
        assertThat(Agent.deserializeAdditionalData(agent.getAdditionalData()).getIgnoreFiles()).containsExactlyInAnyOrder(
            "custom.txt", "src/test", "build.gradle", "gradle.properties", "settings.gradle", "Documentation.xlsx", "pipeline-validation.txt");
    }
}
