/*
 * Exercises NamingConventionRulesService against a tenant fixture holding two iflows in one
 * package, which setup registers through a CPI iflow synchronization for the fixture agent. Rules
 * arrive as semicolon-separated CSV uploads of tag, object type and name keys. An upload replaces
 * the agent's stored rules, tags matching tracked objects with a tag named after the agent's
 * system id, and returns tag counts plus untagged objects. createExistingRulesFile exports the
 * stored rules, which lets each step verify what was kept, including that refused uploads leave
 * earlier rules in place.
 */
package com.garravan.irt.devops.namingvalidation.service;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.garravan.irt.changetracking.CpiTenantFixture;
import com.garravan.irt.changetracking.synchronization.TrackedObjectsSynchronizationService;
import com.garravan.irt.common.dto.synchronization.CttSynchronizationRequest;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.devops.namingvalidation.dto.NamingConventionRulesResponse;
import com.garravan.irt.devops.namingvalidation.exception.NamingConventionRulesException;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockMultipartFile;

/**
 * Naming convention rules uploaded for a Cloud Integration agent tag its registered objects.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class NamingConventionRulesServiceTest {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private NamingConventionRulesService namingConventionRulesService;

    @Autowired
    private TrackedObjectsSynchronizationService synchronizationService;

    private CpiTenantFixture tenant;
    private String systemId;

    @BeforeEach
    void tenantWithTwoIflows() {
        tenant = new CpiTenantFixture(jdbcTemplate);
        tenant.iflow("SAP_Orders", "Orders", "1.0.0", Map.of());
        tenant.iflow("Legacy_Orders", "Orders", "1.0.0", Map.of());
        CttSynchronizationRequest request = CttSynchronizationRequest.createRequestForCpiIflows();
        request.setAgentId(tenant.agentId);
        synchronizationService.synchronize(request, tenant.organizationId);
        // The stored tag name is prefixed with this system id, so it is read back from the agent
        // row.
        systemId = jdbcTemplate.queryForObject("SELECT system_id FROM agent WHERE id = ?", String.class, tenant.agentId);
    }

    private MockMultipartFile csv(String content) {
        return new MockMultipartFile("file", "rules.csv", "text/csv", content.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The export and sample methods take an Agent rather than an id, so one is assembled from the
     * fixture id, this system id and platform CPI.
     */
    private Agent agent() {
        Agent agent = new Agent();
        agent.setId(tenant.agentId);
        agent.setSystemId(systemId);
        agent.setPlatform(Platform.CPI);
        return agent;
    }

    @Test
    void uploadedRulesTagMatchingObjectsAndExportAsUploaded() throws Exception {
        // A header line plus one rule whose name key matches only the first iflow.
        NamingConventionRulesResponse response = namingConventionRulesService.upload(
            csv("Tag;Object type;Name key 1\nStandard;CPI_IFLOW;SAP_.*\n"), tenant.organizationId, tenant.agentId);

        // Only one of the two iflows matches, so the single tag counts 1 and the other iflow is
        // reported untagged.
        assertThat(response.getNamingConventionRuleTagsWithObjectsCount()).singleElement()
            .satisfies(tag -> assertThat(tag.getObjectsCount()).isEqualTo(1));
        assertThat(response.getUntaggedTrackedObjects()).extracting("name").containsExactly("Legacy_Orders");
        // The tag is stored as systemId + ":Standard", which links it to this agent's system.
        assertThat(jdbcTemplate.queryForObject("SELECT count(*) FROM tag WHERE organization_id = ? AND name = ?", Integer.class,
            tenant.organizationId, systemId + ":Standard")).isEqualTo(1);

        String exported = new String(namingConventionRulesService.createExistingRulesFile(agent(), false), StandardCharsets.UTF_8);
        // The export always writes a header with six name-key columns, though the upload had one;
        // the rule line carries only the keys given.
        assertThat(exported.lines()).containsExactly("Tag;Object type;Name key 1;Name key 2;Name key 3;Name key 4;Name key 5;Name key 6", "Standard;CPI_IFLOW;SAP_.*");

        // A second upload replaces rather than merges: the Standard rule is gone from the export.
        namingConventionRulesService.upload(csv("Tag;Object type;Name key 1\nAll;CPI_IFLOW;.*_Orders\n"), tenant.organizationId, tenant.agentId);
        assertThat(new String(namingConventionRulesService.createExistingRulesFile(agent(), false), StandardCharsets.UTF_8)).contains("All;CPI_IFLOW;.*_Orders")
            .doesNotContain("Standard");

        // the sample handed out uploads as it is
        namingConventionRulesService.upload(new MockMultipartFile("file", "sample.csv", "text/csv",
            namingConventionRulesService.createNamingConventionRulesSample(agent())), tenant.organizationId, tenant.agentId);
        // A Finance rule from the sample is now stored, which shows that the sample upload was
        // accepted.
        assertThat(new String(namingConventionRulesService.createExistingRulesFile(agent(), false), StandardCharsets.UTF_8)).contains("Finance;CPI_IFLOW;FIN_.*");
    }

    @Test
    void invalidFilesAndAgentsAreRefusedAndKeepTheStoredRules() throws Exception {
        // No header line here; the upload still succeeds, as the later export shows.
        namingConventionRulesService.upload(csv("Standard;CPI_IFLOW;SAP_.*\n"), tenant.organizationId, tenant.agentId);

        // An object type the CPI platform does not support is refused.
        assertThatThrownBy(() -> namingConventionRulesService.upload(csv("Pi;ICO;a;b;c;d;e;f\n"), tenant.organizationId, tenant.agentId))
            .isInstanceOf(NamingConventionRulesException.class).hasMessageContaining("not supported for selected platform");
        // An unbalanced regex fails; only the base RuntimeException type is asserted.
        assertThatThrownBy(() -> namingConventionRulesService.upload(csv("Broken;CPI_IFLOW;SAP_(\n"), tenant.organizationId, tenant.agentId))
            .isInstanceOf(RuntimeException.class);
        // An organization that does not own the agent is refused as if the agent were missing.
        assertThatThrownBy(() -> namingConventionRulesService.upload(csv("Standard;CPI_IFLOW;X.*\n"), UUID.randomUUID().toString(), tenant.agentId))
            .isInstanceOf(NamingConventionRulesException.class).hasMessageContaining("AgentId is missing");
        // After three refused uploads, the first rules remain.
        assertThat(new String(namingConventionRulesService.createExistingRulesFile(agent(), false), StandardCharsets.UTF_8)).contains("Standard;CPI_IFLOW;SAP_.*");

        Agent apiHub = agent();
        apiHub.setPlatform(Platform.API_HUB);
        // API_HUB has no sample, so asking for one fails.
        assertThatThrownBy(() -> namingConventionRulesService.createNamingConventionRulesSample(apiHub))
            .isInstanceOf(NamingConventionRulesException.class).hasMessageContaining("no eligible sample");
    }
}
