/*
 * Runs deployment processes against a CPI tenant fixture whose iflow store records what gets
 * deployed, first through the REST endpoints and then directly through DeploymentProcessApi. Setup
 * adds one iflow and synchronizes it, so the tests have a tracked object group to pass, looked up
 * with groupIdOf. Starting returns a process id at once while the work runs asynchronously.
 * awaitFinished therefore polls DeploymentProcessManager until the process reports finished, and
 * every assertion on stage and counters comes after that.
 */
package com.garravan.irt.devops.operations.deployment;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garravan.integration.cpi.client.CpiIntegrationFlowClient;
import com.garravan.irt.changetracking.CpiTenantFixture;
import com.garravan.irt.changetracking.synchronization.TrackedObjectsSynchronizationService;
import com.garravan.irt.common.dto.synchronization.CttSynchronizationRequest;
import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.progress.CancelProcessRequest;
import com.garravan.irt.devops.operations.deployment.deploymentprocess.api.DeploymentProcessApi;
import com.garravan.irt.devops.operations.deployment.deploymentprocess.api.dto.DeploymentProcessRequest;
import com.garravan.irt.devops.operations.deployment.deploymentprocess.api.dto.DeploymentRequestDto;
import com.garravan.irt.devops.operations.deployment.deploymentprocess.domain.DeploymentProcess;
import com.garravan.irt.devops.operations.deployment.deploymentprocess.domain.DeploymentProcessStage;
import com.garravan.irt.devops.operations.deployment.deploymentprocess.process.DeploymentProcessManager;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * Deployment processes on a stand-in tenant: HTTP start and progress, then the process rules.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class DeploymentProcessTest {

    @Autowired
    private TestRestTemplate restTemplate;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private PasswordEncoder passwordEncoder;

    @Autowired
    private DeploymentProcessApi deploymentProcessApi;

    @Autowired
    private DeploymentProcessManager deploymentProcessManager;

    @Autowired
    private TrackedObjectsSynchronizationService synchronizationService;

    /**
     * A plain mapper, used only to read response bodies as JSON trees.
     */
    private final ObjectMapper objectMapper = new ObjectMapper();
    private CpiTenantFixture tenant;

    @BeforeEach
    void tenantWithOneRegisteredIflow() {
        tenant = new CpiTenantFixture(jdbcTemplate);
        tenant.iflow("OrderFlow", "Orders", "1.0.0", Map.of());
        CttSynchronizationRequest request = CttSynchronizationRequest.createRequestForCpiIflows();
        request.setAgentId(tenant.agentId);
        synchronizationService.synchronize(request, tenant.organizationId);
    }

    private String login(String role) {
        // A random email makes each login a distinct user, even when one test logs in twice.
        String email = "deployer-" + UUID.randomUUID() + "@example.com";
        String id = UUID.randomUUID().toString();
        // The password is stored through the application's PasswordEncoder, so the form login can
        // verify "secret".
        jdbcTemplate.update("INSERT INTO users (id, organization_id, email, name, passwd, active, pwd_change_required) VALUES (?, ?, ?, ?, ?, true, false)",
            id, tenant.organizationId, email, "Deployer", passwordEncoder.encode("secret"));
        // Grants the role by name with INSERT ... SELECT; an unknown role name inserts nothing,
        // and the user has no roles.
        jdbcTemplate.update("INSERT INTO user_to_user_role (user_id, user_role_id) SELECT ?, id FROM user_role WHERE name = ?", id, role);
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        form.add("username", email);
        form.add("password", "secret");
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        // The token is the Authorization header of the login response, and call() sends it back
        // unchanged.
        return restTemplate.postForEntity("/login", new HttpEntity<>(form, headers), String.class).getHeaders().getFirst(HttpHeaders.AUTHORIZATION);
    }

    /**
     * Every request is sent as JSON; GET calls pass a null body.
     */
    private ResponseEntity<String> call(HttpMethod method, String path, String token, Object body) {
        HttpHeaders headers = new HttpHeaders();
        headers.set(HttpHeaders.AUTHORIZATION, token);
        headers.setContentType(MediaType.APPLICATION_JSON);
        return restTemplate.exchange(path, method, new HttpEntity<>(body, headers), String.class);
    }

    /**
     * Group ids are varargs; passing none gives an empty list, which the validation test expects
     * to be refused.
     */
    private DeploymentRequestDto request(DeploymentRequestDto.Operation operation, String... groupIds) {
        DeploymentRequestDto dto = new DeploymentRequestDto();
        dto.setOperation(operation);
        dto.setAgentId(tenant.agentId);
        dto.setTrackedObjectGroupIds(List.of(groupIds));
        return dto;
    }

    private DeploymentProcess awaitFinished(String processId) throws InterruptedException {
        // 300 polls 100 ms apart give a process about 30 seconds to finish.
        for (int i = 0; i < 300; i++) {
            DeploymentProcess process = deploymentProcessManager.getProcess(processId);
            if (process.isFinished()) {
                return process;
            }
            Thread.sleep(100);
        }
        // Throwing instead of returning makes a hanging process fail the test with its id in the
        // message.
        throw new AssertionError("Deployment process " + processId + " did not finish");
    }

    private String start(DeploymentRequestDto dto) {
        // Bypasses HTTP and its security; the same name pair and organization are reused for the
        // successful cancel below.
        return deploymentProcessApi.execute(new DeploymentProcessRequest(dto, "Deployer", "deployer", tenant.organizationId, false));
    }

    @Test
    void deploymentStartedOverHttpDeploysTheIflowAndReportsItsProgress() throws Exception {
        // A DevOps operator can start deployments; IRTUser is refused at the end of this test.
        String token = login("IRTDevOpsOperator");

        ResponseEntity<String> started = call(HttpMethod.POST, "/api/operations/deployment", token, request(DeploymentRequestDto.Operation.DEPLOY, tenant.groupIdOf("OrderFlow")));

        assertThat(started.getStatusCode().value()).isEqualTo(200);
        // The id comes back in data before the deployment has run, hence the wait.
        String processId = objectMapper.readTree(started.getBody()).path("data").asText();
        DeploymentProcess process = awaitFinished(processId);
        assertThat(process.getStage()).isEqualTo(DeploymentProcessStage.COMPLETED);
        assertThat(process.getSuccessCount()).isEqualTo(1);
        // The fixture store lists deployed artifacts under RUNTIME_ARTIFACTS, which shows the
        // iflow reached the tenant.
        assertThat(tenant.store().names(tenant.host, CpiIntegrationFlowClient.RUNTIME_ARTIFACTS)).containsExactly("OrderFlow");

        // The progress endpoint reports the same stage and counters as the manager.
        ResponseEntity<String> progress = call(HttpMethod.GET, "/api/operations/deployment/" + processId, token, null);
        assertThat(progress.getStatusCode().value()).isEqualTo(200);
        JsonNode data = objectMapper.readTree(progress.getBody()).path("data");
        assertThat(data.path("stage").asText()).isEqualTo("COMPLETED");
        assertThat(data.path("successCount").asInt()).isEqualTo(1);

        assertThat(call(HttpMethod.POST, "/api/operations/deployment", login("IRTUser"), request(DeploymentRequestDto.Operation.DEPLOY, tenant.groupIdOf("OrderFlow")))
            .getStatusCode().value()).isEqualTo(403);
    }

    @Test
    void undeployingAnIflowThatIsNotDeployedSkipsIt() throws Exception {
        // Undeploying an iflow that is not deployed completes, with the iflow counted as skipped,
        // not as failed or successful.
        DeploymentProcess process = awaitFinished(start(request(DeploymentRequestDto.Operation.UNDEPLOY, tenant.groupIdOf("OrderFlow"))));

        assertThat(process.getStage()).isEqualTo(DeploymentProcessStage.COMPLETED);
        assertThat(process.getSkippedCount()).isEqualTo(1);
        assertThat(process.getSuccessCount()).isZero();
    }

    @Test
    void iflowGoneFromTheTenantCountsAsFailedAndABrokenSynchronizationFailsTheProcess() throws Exception {
        String groupId = tenant.groupIdOf("OrderFlow");
        // The iflow is removed after registration, so the tracked object exists but the tenant
        // copy does not.
        tenant.removeIflow("OrderFlow");

        DeploymentProcess process = awaitFinished(start(request(DeploymentRequestDto.Operation.DEPLOY, groupId)));

        assertThat(process.getStage()).isEqualTo(DeploymentProcessStage.COMPLETED);
        // The missing iflow counts as one failure, yet the process still completes.
        assertThat(process.getFailedCount()).isEqualTo(1);
        // The process also marks the tracked object as deleted.
        assertThat(jdbcTemplate.queryForObject("SELECT deleted FROM tracked_object WHERE group_id = ?", Boolean.class, groupId)).isTrue();

        CpiTenantFixture brokenTenant = new CpiTenantFixture(jdbcTemplate);
        brokenTenant.iflow("OrderFlow", "Orders", "1.0.0", Map.of());
        CttSynchronizationRequest registration = CttSynchronizationRequest.createRequestForCpiIflows();
        registration.setAgentId(brokenTenant.agentId);
        synchronizationService.synchronize(registration, brokenTenant.organizationId);
        // An unparsable artifact file makes the synchronization run by the process fail.
        brokenTenant.store().writeBytes(brokenTenant.host, CpiIntegrationFlowClient.ARTIFACTS, "Broken.json", "{not json".getBytes());
        tenant = brokenTenant;

        DeploymentProcess failed = awaitFinished(start(request(DeploymentRequestDto.Operation.DEPLOY, brokenTenant.groupIdOf("OrderFlow"))));

        // A synchronization failure fails the whole process; its message mentions Synchronization,
        // ends with a newline, and nothing was deployed.
        assertThat(failed.getStage()).isEqualTo(DeploymentProcessStage.FAILED);
        assertThat(failed.getErrorMessage()).contains("Synchronization").endsWith("\n");
        assertThat(failed.getSuccessCount()).isZero();
    }

    @Test
    void invalidOrUnknownRequestsAreRefusedBeforeAnythingRuns() {
        // Validation runs before any process exists, and each message names the offending field.
        assertThatThrownBy(() -> start(request(DeploymentRequestDto.Operation.DEPLOY))).isInstanceOf(IllegalArgumentException.class)
            .hasMessageContaining("trackedObjectGroupIds");
        DeploymentRequestDto slow = request(DeploymentRequestDto.Operation.DEPLOY, tenant.groupIdOf("OrderFlow"));
        // A delay of 61 seconds is refused.
        slow.setDeploymentDelayInSeconds(61);
        assertThatThrownBy(() -> start(slow)).isInstanceOf(IllegalArgumentException.class).hasMessageContaining("deploymentDelayInSeconds");

        // One known and one random group id: the unknown one is counted in the message.
        assertThatThrownBy(() -> start(request(DeploymentRequestDto.Operation.DEPLOY, tenant.groupIdOf("OrderFlow"), UUID.randomUUID().toString())))
            .isInstanceOf(IllegalArgumentException.class).hasMessageContaining("1 tracked objects were not found");
        DeploymentRequestDto otherAgent = request(DeploymentRequestDto.Operation.DEPLOY, tenant.groupIdOf("OrderFlow"));
        // An agent id that does not exist is refused.
        otherAgent.setAgentId(UUID.randomUUID().toString());
        assertThatThrownBy(() -> start(otherAgent)).isInstanceOf(IllegalArgumentException.class).hasMessageContaining("Couldn't find agent");
    }

    @Test
    void secondProcessForTheSameAgentIsRefusedAndCancellationIsKeptToTheOrganization() throws Exception {
        tenant.iflow("InvoiceFlow", "Orders", "1.0.0", Map.of());
        CttSynchronizationRequest registration = CttSynchronizationRequest.createRequestForCpiIflows();
        registration.setAgentId(tenant.agentId);
        synchronizationService.synchronize(registration, tenant.organizationId);
        DeploymentRequestDto slow = request(DeploymentRequestDto.Operation.DEPLOY, tenant.groupIdOf("OrderFlow"), tenant.groupIdOf("InvoiceFlow"));
        // Batch size 1 with a 3-second delay keeps the process running long enough for the checks
        // below to see it active.
        slow.setDeploymentBatchSize(1);
        slow.setDeploymentDelayInSeconds(3);
        String processId = start(slow);

        // While it runs, a second process for the same agent is refused, even for a different
        // operation.
        assertThatThrownBy(() -> start(request(DeploymentRequestDto.Operation.UNDEPLOY, tenant.groupIdOf("OrderFlow"))))
            .isInstanceOf(ApplicationException.class).hasMessageContaining("another active deployment process for the same agent");
        // A cancel from another organization does not find the process.
        assertThatThrownBy(() -> deploymentProcessApi.cancel(new CancelProcessRequest(processId, "Other", "other", UUID.randomUUID().toString())))
            .isInstanceOf(ApplicationException.class).hasMessageContaining("Couldn't find process");
        // A cancel from the owning organization is accepted.
        deploymentProcessApi.cancel(new CancelProcessRequest(processId, "Deployer", "deployer", tenant.organizationId));

        DeploymentProcess process = awaitFinished(processId);
        assertThat(process.getStage()).isEqualTo(DeploymentProcessStage.CANCELLED);
        // Objects left unprocessed at cancellation count as skipped, no error is recorded, and
        // InvoiceFlow never reaches the runtime artifacts.
        assertThat(process.getSkippedCount()).isPositive();
        assertThat(process.getErrorMessage()).isNull();
        assertThat(tenant.store().names(tenant.host, CpiIntegrationFlowClient.RUNTIME_ARTIFACTS)).doesNotContain("InvoiceFlow");
        // Once cancelled, the agent is free again, and a new process runs to completion.
        assertThat(awaitFinished(start(request(DeploymentRequestDto.Operation.UNDEPLOY, tenant.groupIdOf("OrderFlow")))).getStage())
            .isEqualTo(DeploymentProcessStage.COMPLETED);
    }
}
