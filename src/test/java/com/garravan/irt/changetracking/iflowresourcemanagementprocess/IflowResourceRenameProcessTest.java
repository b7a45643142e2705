/*
 * Runs the iflow resource rename process end to end against a CpiTenantFixture. Each test starts
 * from an OrderFlow whose archive holds script/a.groovy and an .iflw that references it,
 * registered by one synchronization. The API call only validates the request and returns a process
 * id, while the process itself runs asynchronously. awaitFinished therefore polls the process
 * manager until the process reports finished, and the checks then read the archive from the store
 * and the tracked_object rows.
 */
package com.garravan.irt.changetracking.iflowresourcemanagementprocess;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.garravan.integration.cpi.client.CpiIntegrationFlowClient;
import com.garravan.irt.changetracking.CpiTenantFixture;
import com.garravan.irt.changetracking.IFlowArchives;
import com.garravan.irt.changetracking.iflowresourcemanagementprocess.api.IflowResourceManagementProcessApi;
import com.garravan.irt.changetracking.iflowresourcemanagementprocess.api.dto.RenameIFlowResourceRequest;
import com.garravan.irt.changetracking.iflowresourcemanagementprocess.domain.RenameIFlowResourceProcess;
import com.garravan.irt.changetracking.iflowresourcemanagementprocess.domain.RenameIFlowResourceProcessStage;
import com.garravan.irt.changetracking.iflowresourcemanagementprocess.process.IflowResourceManagementProcessManager;
import com.garravan.irt.changetracking.synchronization.TrackedObjectsSynchronizationService;
import com.garravan.irt.common.dto.synchronization.CttSynchronizationRequest;
import com.garravan.irt.common.exception.ApplicationException;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Renaming a script of an iflow on a stand-in tenant: initial synchronization, rename and upload,
 * post synchronization.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class IflowResourceRenameProcessTest {

    /**
     * Path of the flow model inside the archive. Its content names the script, so the rename must
     * rewrite it.
     */
    private static final String IFLW = "scenarioflows/integrationflow/OrderFlow.iflw";

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private IflowResourceManagementProcessApi processApi;

    @Autowired
    private IflowResourceManagementProcessManager processManager;

    @Autowired
    private TrackedObjectsSynchronizationService synchronizationService;

    private CpiTenantFixture tenant;

    @BeforeEach
    void tenantWithAScriptedIflow() {
        tenant = new CpiTenantFixture(jdbcTemplate);
        tenant.iflow("OrderFlow", "Orders", "1.0.0", Map.of("script/a.groovy", "println 'a'", IFLW, "<flow script=\"a.groovy\"/>"));
        synchronize();
    }

    private void synchronize() {
        // The request is limited to iflows of the fixture's agent, so synchronization touches only
        // this test's tenant.
        CttSynchronizationRequest request = CttSynchronizationRequest.createRequestForCpiIflows();
        request.setAgentId(tenant.agentId);
        synchronizationService.synchronize(request, tenant.organizationId);
    }

    private String lastVersionId(String name) {
        // Tracked objects are versioned as a chain, and the latest version is the row without a
        // successor. Resource names carry the iflow name as a prefix, as in
        // OrderFlow/script/a.groovy.
        return jdbcTemplate.queryForObject("SELECT id FROM tracked_object WHERE agent_id = ? AND name = ? AND next_version_id IS NULL", String.class, tenant.agentId, name);
    }

    private RenameIFlowResourceRequest rename(String resourceId, String newName) {
        return new RenameIFlowResourceRequest("Developer", "developer", tenant.organizationId, false, resourceId, newName);
    }

    private RenameIFlowResourceProcess awaitFinished(String processId) throws InterruptedException {
        // 300 polls of 100 ms give the process about 30 seconds before the test fails.
        for (int i = 0; i < 300; i++) {
            RenameIFlowResourceProcess process = processManager.getRenameIFlowResourceProcess(processId);
            if (process.isFinished()) {
                return process;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("Rename process " + processId + " did not finish");
    }

    @Test
    void renamedScriptIsUploadedWithItsReferencesAndRegisteredAgain() throws Exception {
        String processId = processApi.renameIFlowResource(rename(lastVersionId("OrderFlow/script/a.groovy"), "b.groovy")).getIflowResourceRenamingProcessId();

        RenameIFlowResourceProcess process = awaitFinished(processId);

        assertThat(process.getStage()).isEqualTo(RenameIFlowResourceProcessStage.COMPLETED);
        // orElseThrow fails the test if the tenant no longer has the archive.
        Map<String, byte[]> resources = IFlowArchives.readResources(
            tenant.store().readBytes(tenant.host, CpiIntegrationFlowClient.ARTIFACT_CONTENTS, "OrderFlow").orElseThrow());
        assertThat(resources).containsKey("script/b.groovy").doesNotContainKey("script/a.groovy");
        // The reference inside the flow model is rewritten along with the file name.
        assertThat(new String(resources.get(IFLW), StandardCharsets.UTF_8)).contains("b.groovy").doesNotContain("a.groovy");
        assertThat(jdbcTemplate.queryForObject("SELECT deleted FROM tracked_object WHERE agent_id = ? AND name = 'OrderFlow/script/b.groovy'", Boolean.class, tenant.agentId)).isFalse();
        // The old script's latest version is kept but marked deleted.
        assertThat(jdbcTemplate.queryForObject("SELECT deleted FROM tracked_object WHERE id = ?", Boolean.class, lastVersionId("OrderFlow/script/a.groovy"))).isTrue();
    }

    @Test
    void invalidNamesOldVersionsAndObjectsWithoutIflowAreRefused() throws Exception {
        String scriptId = lastVersionId("OrderFlow/script/a.groovy");
        // Validation runs inside the API call and throws before any process starts. It rejects a
        // name without an extension, a name with a directory, the iflow itself instead of one of
        // its resources, and an id that no object has.
        assertThatThrownBy(() -> processApi.renameIFlowResource(rename(scriptId, "b"))).isInstanceOf(IllegalArgumentException.class)
            .hasMessageContaining("extension");
        assertThatThrownBy(() -> processApi.renameIFlowResource(rename(scriptId, "dir/b.groovy"))).isInstanceOf(IllegalArgumentException.class);
        assertThatThrownBy(() -> processApi.renameIFlowResource(rename(lastVersionId("OrderFlow"), "b.groovy"))).isInstanceOf(ApplicationException.class)
            .hasMessageContaining("having IFlow as a parent");
        String unknownId = UUID.randomUUID().toString();
        assertThatThrownBy(() -> processApi.renameIFlowResource(rename(unknownId, "b.groovy"))).isInstanceOf(IllegalArgumentException.class)
            .hasMessageContaining("IFlow resource is not found by id " + unknownId);

        // A new archive version with a changed script, once synchronized, gives the script a newer
        // version, so scriptId is no longer the latest.
        tenant.iflow("OrderFlow", "Orders", "1.0.1", Map.of("script/a.groovy", "changed", IFLW, "<flow script=\"a.groovy\"/>"));
        synchronize();
        assertThatThrownBy(() -> processApi.renameIFlowResource(rename(scriptId, "b.groovy"))).isInstanceOf(IllegalArgumentException.class)
            .hasMessageContaining("is not the latest");
    }

    @Test
    void resourceMissingFromTheArchiveFailsTheProcess() throws Exception {
        String scriptId = lastVersionId("OrderFlow/script/a.groovy");
        // The tracked name now points at a file the archive does not contain, so the process fails
        // when it looks that file up.
        jdbcTemplate.update("UPDATE tracked_object SET name = 'OrderFlow/script/gone.groovy' WHERE id = ?", scriptId);

        RenameIFlowResourceProcess process = awaitFinished(processApi.renameIFlowResource(
            new RenameIFlowResourceRequest("Developer", "developer", tenant.organizationId, false, true, scriptId, "b.groovy")).getIflowResourceRenamingProcessId());

        assertThat(process.getStage()).isEqualTo(RenameIFlowResourceProcessStage.FAILED);
        assertThat(process.getErrorMessage()).contains("gone.groovy");
        // The failed run leaves the tenant's archive untouched.
        assertThat(IFlowArchives.readResources(tenant.store().readBytes(tenant.host, CpiIntegrationFlowClient.ARTIFACT_CONTENTS, "OrderFlow").orElseThrow()))
            .containsKey("script/a.groovy");
    }
}
