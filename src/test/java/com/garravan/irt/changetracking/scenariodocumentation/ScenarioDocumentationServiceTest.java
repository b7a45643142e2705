/*
 * Checks scenario documentation for an iflow registered by synchronizing a CpiTenantFixture
 * tenant. The licensed entry point is expected to throw LicenseException for the new organization.
 * The document is therefore built by calling buildScenarioDocumentation directly and is read back
 * as a Word document with Apache POI. The second test covers lookups that find nothing and an
 * agent platform that is not supported.
 */
package com.garravan.irt.changetracking.scenariodocumentation;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.garravan.irt.changetracking.CpiTenantFixture;
import com.garravan.irt.changetracking.synchronization.TrackedObjectsSynchronizationService;
import com.garravan.irt.common.dto.request.GenerateScenarioDocumentationReportRequest;
import com.garravan.irt.common.dto.synchronization.CttSynchronizationRequest;
import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.exception.LicenseException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.tuple.MutablePair;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Documentation of a registered iflow. The entry point is licensed; the document is built behind it.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class ScenarioDocumentationServiceTest {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private ScenarioDocumentationService scenarioDocumentationService;

    @Autowired
    private TrackedObjectsSynchronizationService synchronizationService;

    private CpiTenantFixture tenant;

    @BeforeEach
    void tenantWithAScriptedIflow() {
        tenant = new CpiTenantFixture(jdbcTemplate);
        // The archive holds a single script, and the expected text about resources comes from it.
        tenant.iflow("OrderFlow", "Orders", "1.0.0", Map.of("script/a.groovy", "println 'a'"));
        CttSynchronizationRequest request = CttSynchronizationRequest.createRequestForCpiIflows();
        request.setAgentId(tenant.agentId);
        synchronizationService.synchronize(request, tenant.organizationId);
    }

    private GenerateScenarioDocumentationReportRequest request(String trackedObjectId, String svgImage) {
        GenerateScenarioDocumentationReportRequest request = new GenerateScenarioDocumentationReportRequest();
        request.setTrackedObjectId(trackedObjectId);
        request.setSvgImage(svgImage);
        return request;
    }

    private String iflowId() {
        // A single synchronization leaves one OrderFlow row. queryForObject fails if there are
        // none or several.
        return jdbcTemplate.queryForObject("SELECT id FROM tracked_object WHERE agent_id = ? AND name = 'OrderFlow'", String.class, tenant.agentId);
    }

    @Test
    void documentationNeedsTheLicenceAndDescribesTheIflowBehindIt() throws Exception {
        assertThatThrownBy(() -> scenarioDocumentationService.buildScenarioDocumentationIfDocumentationLicenseIsValid(request(iflowId(), null), tenant.organizationId))
            .isInstanceOf(LicenseException.class);

        // The SVG diagram is embedded as an image, and the test expects exactly one picture in the
        // document.
        String svg = "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"900\" height=\"300\"><rect width=\"10\" height=\"10\"/></svg>";
        MutablePair<String, ByteArrayOutputStream> documentation = scenarioDocumentationService.buildScenarioDocumentation(request(iflowId(), svg), tenant.organizationId, false);

        // The left value is the document's name and includes the iflow name. The right value holds
        // the document bytes.
        assertThat(documentation.getLeft()).contains("OrderFlow");
        try (XWPFDocument document = new XWPFDocument(new ByteArrayInputStream(documentation.getRight().toByteArray()));
             XWPFWordExtractor extractor = new XWPFWordExtractor(document)) {
            // The extractor joins table cells with tabs, so "Uses\tScript\ta.groovy" is one table
            // row naming the script. The path shows the resource placed under src/main/resources.
            assertThat(extractor.getText()).contains("OrderFlow").contains("Orders").contains("src/main/resources/script/a.groovy").contains("Uses\tScript\ta.groovy");
            assertThat(document.getAllPictures()).hasSize(1);
        }
    }

    @Test
    void unknownObjectsAndUnsupportedPlatformsAreRefused() {
        assertThatThrownBy(() -> scenarioDocumentationService.buildScenarioDocumentation(request(UUID.randomUUID().toString(), null), tenant.organizationId, false))
            .isInstanceOf(ApplicationException.class).hasMessageContaining("Cannot find tracked object");
        // An existing object under a different organization fails with the same message, so the
        // lookup is scoped by organization.
        assertThatThrownBy(() -> scenarioDocumentationService.buildScenarioDocumentation(request(iflowId(), null), UUID.randomUUID().toString(), false))
            .isInstanceOf(ApplicationException.class).hasMessageContaining("Cannot find tracked object");

        // Changing the agent's platform in the database is enough to make the service refuse the
        // object.
        jdbcTemplate.update("UPDATE agent SET platform = 'API_MANAGEMENT' WHERE id = ?", tenant.agentId);
        assertThatThrownBy(() -> scenarioDocumentationService.buildScenarioDocumentation(request(iflowId(), null), tenant.organizationId, false))
            .isInstanceOf(ApplicationException.class).hasMessageContaining("only for PRO and CPI agents");
    }
}
