/*
 * Drives the integration suite migration endpoints over HTTP with the support class's users,
 * agents and tracked objects. The first test builds a DEV to QA composite landscape and checks the
 * overview. It then checks the target names and URLs proposed by the landscape's rules, how custom
 * mappings replace them, and how role and organization are enforced. The second test covers
 * ancestor suggestions and reading external configuration parameters from an iflow archive stored
 * in the blob store.
 */
package com.garravan.irt.devops.integrationsuitemigration.rest;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;
import com.garravan.irt.common.model.devops.CompositeLandscape;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.devops.DevOpsApiTestSupport;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

/**
 * E4: /api/integration-suite-migration over HTTP.
 */
class IntegrationSuiteMigrationControllerTest extends DevOpsApiTestSupport {

    /**
     * A two-system CPI chain, with DEV as source and QA as target.
     */
    private CompositeLandscape devQa(String devAgent, String qaAgent) {
        return compositeLandscape(Platform.CPI, List.of(devAgent, qaAgent), List.of("DEV", "QA"));
    }

    @Test
    void overviewAndCustomMappingsOfTheMigrationLandscape() {
        String user = login("IRTUser");
        String manager = login("IRTLandscapeManager");
        String devAgent = agent("DEV", Platform.CPI);
        String qaAgent = agent("QA", Platform.CPI);
        String composite = devQa(devAgent, qaAgent).getId();
        // The DEV object has version 1.0.1 and the QA object 1.0.0. The sender URL in its
        // additional data is what the mapping checks below read back.
        String orders = trackedObject(devAgent, "CPI_IFLOW", "Orders_DEV", "1.0.1",
            "{\"packageTechnicalName\":\"Sales\",\"senderMetadataList\":[{\"url\":\"/orders/DEV\"}]}");
        jdbcTemplate.update("UPDATE tracked_object SET displayed_name = 'Orders DEV' WHERE id = ?", orders);
        trackedObject(qaAgent, "CPI_IFLOW", "Orders_QA", "1.0.0", null);

        JsonNode overview = ok(HttpMethod.POST, "/api/integration-suite-migration/overview", user, Map.of("migrationCompositeLandscapeId", composite)).get("data");
        assertThat(overview).hasSize(1);
        // The overview returns a single group that holds the DEV and QA objects in chain order.
        // With the versions above, its last object is reported as changed.
        assertThat(overview.get(0).get("lastObjectIsChanged").asBoolean()).isTrue();
        assertThat(overview.get(0).get("items")).extracting(item -> item.get("trackedObjectName").asText()).containsExactly("Orders_DEV", "Orders_QA");
        String apiComposite = compositeLandscape(Platform.API_MANAGEMENT,
            List.of(agent("APIDEV", Platform.API_MANAGEMENT), agent("APIQA", Platform.API_MANAGEMENT)), List.of("DEV", "QA")).getId();
        // Giving an API management composite as the target of a CPI migration is rejected with a
        // server error rather than a client error.
        assertThat(status(HttpMethod.POST, "/api/integration-suite-migration/overview", user,
            Map.of("migrationCompositeLandscapeId", composite, "targetCompositeLandscapeId", apiComposite))).isEqualTo(500);

        Map<String, Object> dataRequest = Map.of("migrationCompositeLandscapeId", composite, "trackedObjectIds", List.of(orders));
        JsonNode byRules = ok(HttpMethod.POST, "/api/integration-suite-migration/custom-mapping-data", user, dataRequest).get("data").get(0);
        // Without custom mappings, the DEV object's technical and displayed names are mapped to QA
        // names, while the sender URL is proposed unchanged.
        assertThat(byRules.get("newTargetTechnicalName").asText()).isEqualTo("Orders_QA");
        assertThat(byRules.get("newTargetDisplayedName").asText()).isEqualTo("Orders QA");
        assertThat(byRules.get("senderMetadataUrls").get(0).get("newTargetUrl").asText()).isEqualTo("/orders/DEV");

        Map<String, Object> update = Map.of("compositeLandscapeId", composite, "customMappingItems", List.of(
            Map.of("objectType", "CPI_IFLOW", "sourceValue", "Orders_DEV", "targetValue", "Orders_NEW"),
            Map.of("objectType", "CPI_IFLOW", "parameterType", "ADDRESS", "sourceValue", "/orders/DEV", "targetValue", "/orders/v2"),
            Map.of("objectType", "CPI_IFLOW", "sourceValue", "Blank", "targetValue", " ")));
        // IRTUser may read mapping data but is refused the update with 403. Only the landscape
        // manager role may store mappings.
        assertThat(status(HttpMethod.PUT, "/api/integration-suite-migration/update-custom-mappings", user, update)).isEqualTo(403);
        ok(HttpMethod.PUT, "/api/integration-suite-migration/update-custom-mappings", manager, update);
        ok(HttpMethod.PUT, "/api/integration-suite-migration/update-custom-mappings", manager, update);
        // Three items were sent twice, yet two rows remain. The item whose target is a single
        // space is not stored, and the repeated update replaces the mappings instead of adding to
        // them.
        assertThat(jdbcTemplate.queryForObject("SELECT count(*) FROM custom_parameter_mapping WHERE composite_landscape_id = ?", Integer.class, composite)).isEqualTo(2);

        JsonNode custom = ok(HttpMethod.POST, "/api/integration-suite-migration/custom-mapping-data", user, dataRequest).get("data").get(0);
        // The custom technical-name mapping replaces the rule-based Orders_QA. The displayed name
        // still comes from the rules, and the ADDRESS mapping replaces the sender URL.
        assertThat(custom.get("newTargetTechnicalName").asText()).isEqualTo("Orders_NEW");
        assertThat(custom.get("newTargetDisplayedName").asText()).isEqualTo("Orders QA");
        assertThat(custom.get("senderMetadataUrls").get(0).get("newTargetUrl").asText()).isEqualTo("/orders/v2");

        // an object of another organization is not found
        String foreign = UUID.randomUUID().toString();
        jdbcTemplate.update("INSERT INTO tracked_object (id, organization_id, name, object_type, revision, deleted) VALUES (?, ?, 'Foreign', 'CPI_IFLOW', 1, false)",
            foreign, UUID.randomUUID().toString());
        assertThat(status(HttpMethod.POST, "/api/integration-suite-migration/custom-mapping-data", user,
            Map.of("migrationCompositeLandscapeId", composite, "trackedObjectIds", List.of(foreign)))).isEqualTo(500);
    }

    @Test
    void suggestedAncestorsAndExternalConfigurationsOfAnIflow() throws Exception {
        String user = login("IRTUser");
        String agentId = agent("DEV", Platform.CPI);
        String orders = trackedObject(agentId, "CPI_IFLOW", "Orders", "1.0.0", null);
        String deleted = trackedObject(agentId, "CPI_IFLOW", "Invoices", "1.0.0", null);
        jdbcTemplate.update("UPDATE tracked_object SET deleted = true WHERE id = ?", deleted);
        trackedObject(agentId, "VALUE_MAPPING", "Orders", "1.0.0", null);

        // Only the live CPI_IFLOW named Orders is suggested. The deleted Invoices iflow and the
        // VALUE_MAPPING that shares the name Orders are left out.
        JsonNode ancestors = ok(HttpMethod.POST, "/api/integration-suite-migration/suggest-ancestors", user,
            Map.of("trackedObjectNames", List.of("Orders", "Invoices"))).get("data");
        assertThat(ancestors).extracting(ancestor -> ancestor.get("id").asText()).containsExactly(orders);

        // An iflow with no stored payload has no external configurations, so the list is empty
        // rather than an error.
        assertThat(ok(HttpMethod.GET, "/api/integration-suite-migration/cpi-external-configurations/" + orders, user, null).get("data")).isEmpty();

        ByteArrayOutputStream archive = new ByteArrayOutputStream();
        // Closing the ZipOutputStream before reading the bytes writes the archive's central
        // directory. Without it the stored payload would not be a complete zip.
        try (ZipOutputStream zip = new ZipOutputStream(archive)) {
            zip.putNextEntry(new ZipEntry("src/main/resources/parameters.prop"));
            zip.write("receiverUrl=https://erp.example.com\ntimeout=60\n".getBytes(StandardCharsets.UTF_8));
        }
        String payloadId = UUID.randomUUID().toString();
        // compressed is false, so the archive bytes are stored as they are. payload_id then links
        // them to the iflow.
        jdbcTemplate.update("INSERT INTO blob_store_entry (id, organization_id, name, payload, compressed) VALUES (?, ?, 'Orders.zip', ?, false)",
            payloadId, organizationId, archive.toByteArray());
        jdbcTemplate.update("UPDATE tracked_object SET payload_id = ? WHERE id = ?", payloadId, orders);

        JsonNode configurations = ok(HttpMethod.GET, "/api/integration-suite-migration/cpi-external-configurations/" + orders, user, null).get("data");
        // Parameters come back in file order, with the key and value split at the equals sign.
        assertThat(configurations).extracting(configuration -> configuration.get("parameterKey").asText()).containsExactly("receiverUrl", "timeout");
        assertThat(configurations.get(0).get("parameterValue").asText()).isEqualTo("https://erp.example.com");
    }
}
