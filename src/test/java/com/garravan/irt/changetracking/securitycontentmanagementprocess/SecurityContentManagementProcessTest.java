/*
 * Tests create, update and delete of user credentials on a CpiTenantFixture tenant through the
 * security content management process. The API entry point throws LicenseException for the new
 * organization, so run repeats the starting steps by hand. It validates, encrypts any submitted
 * credentials, registers the process, puts it on the seda queue with its requestId and
 * organizationId headers, and then polls until the process has finished. The checks read the
 * secret from the StandInStore and the rows in tracked_object, security_content_credential and the
 * change-record table.
 */
package com.garravan.irt.changetracking.securitycontentmanagementprocess;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.garravan.integration.cpi.client.SecurityContentClient;
import com.garravan.integration.cpi.entity.security.UserCredentialsKind;
import com.garravan.irt.changetracking.CpiTenantFixture;
import com.garravan.irt.changetracking.securitycontentmanagementprocess.api.SecurityContentManagementApi;
import com.garravan.irt.changetracking.securitycontentmanagementprocess.api.dto.SecureContentDeletionRequestDto;
import com.garravan.irt.changetracking.securitycontentmanagementprocess.api.dto.SecurityContentManagementProcessRequest;
import com.garravan.irt.changetracking.securitycontentmanagementprocess.api.dto.SecurityContentRequestDto;
import com.garravan.irt.changetracking.securitycontentmanagementprocess.api.dto.SecurityContentSubmissionRequestDto;
import com.garravan.irt.changetracking.securitycontentmanagementprocess.api.dto.UserCredentialsRequestDto;
import com.garravan.irt.changetracking.securitycontentmanagementprocess.domain.SecurityContentManagementProcess;
import com.garravan.irt.changetracking.securitycontentmanagementprocess.domain.SecurityContentManagementStage;
import com.garravan.irt.changetracking.securitycontentmanagementprocess.process.SecurityContentManagementProcessManager;
import com.garravan.irt.common.exception.LicenseException;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.util.cipher.GarravanCipher;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.apache.camel.ProducerTemplate;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Security material on a stand-in tenant. Starting the process is licensed, so the process runs
 * are started the way the starter does it behind its licence check.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class SecurityContentManagementProcessTest {

    /**
     * purgeWhenStopping drops messages still queued when the queue stops, so pending runs are
     * discarded at shutdown instead of being processed.
     */
    private static final String PROCESS_ROUTE = "seda:securityContentManagement?purgeWhenStopping=true";

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private SecurityContentManagementApi securityContentManagementApi;

    @Autowired
    private SecurityContentManagementProcessManager processManager;

    @Autowired
    private ProducerTemplate producerTemplate;

    private CpiTenantFixture tenant;

    @BeforeEach
    void tenant() {
        tenant = new CpiTenantFixture(jdbcTemplate);
    }

    private UserCredentialsRequestDto credentials(SecurityContentRequestDto.Operation operation, String password) {
        UserCredentialsRequestDto dto = new UserCredentialsRequestDto();
        dto.setAgentId(tenant.agentId);
        dto.setOperation(operation);
        dto.setName("ERP_USER");
        dto.setKind(UserCredentialsKind.DEFAULT);
        dto.setUser("erp");
        dto.setPassword(password);
        return dto;
    }

    private SecurityContentManagementProcessRequest request(SecurityContentRequestDto dto) {
        return new SecurityContentManagementProcessRequest("Admin", "admin", tenant.organizationId, false, dto);
    }

    private SecurityContentManagementProcess run(SecurityContentRequestDto dto) throws InterruptedException {
        SecurityContentManagementProcessRequest request = request(dto);
        // Validation comes first, as in the starter, and checks the request before its credentials
        // are encrypted.
        request.validate();
        if (dto instanceof SecurityContentSubmissionRequestDto submission) {
            submission.encryptCredentials();
        }
        // Registering first stores the process, so the route and the polling below can find it by
        // its requestId.
        SecurityContentManagementProcess process = processManager.registerNewProcess(request);
        producerTemplate.sendBodyAndHeaders(PROCESS_ROUTE, process, Map.of("requestId", process.getRequestId(), "organizationId", tenant.organizationId));
        // Up to 300 polls of 100 ms, about 30 seconds in all.
        for (int i = 0; i < 300; i++) {
            SecurityContentManagementProcess current = processManager.getSecurityContentManagementProcess(process.getRequestId());
            if (current.isFinished()) {
                return current;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("Security content process did not finish");
    }

    private String secretOnTenant() {
        // The tenant keeps the secret as plain bytes. A matching string therefore shows that the
        // encrypted submission was decrypted before upload.
        return new String(tenant.store().readBytes(tenant.host, SecurityContentClient.USER_CREDENTIALS, "ERP_USER").orElseThrow(), StandardCharsets.UTF_8);
    }

    @Test
    void startingIsLicensedAndValidatedFirst() {
        // A complete request still fails on the licence, while a request without a password fails
        // with IllegalArgumentException instead. This shows that validation runs before the
        // licence check.
        assertThatThrownBy(() -> securityContentManagementApi.manageSecurityContentObject(request(credentials(SecurityContentRequestDto.Operation.CREATE, "pw"))))
            .isInstanceOf(LicenseException.class);
        assertThatThrownBy(() -> securityContentManagementApi.manageSecurityContentObject(request(credentials(SecurityContentRequestDto.Operation.CREATE, null))))
            .isInstanceOf(IllegalArgumentException.class).hasMessageContaining("password must be defined");
        UserCredentialsRequestDto successFactors = credentials(SecurityContentRequestDto.Operation.CREATE, "pw");
        successFactors.setKind(UserCredentialsKind.SUCCESS_FACTORS);
        // Switching the kind makes a companyId required. credentials never sets one, so validate
        // refuses the request.
        assertThatThrownBy(() -> request(successFactors).validate()).isInstanceOf(IllegalArgumentException.class).hasMessageContaining("companyId");
    }

    @Test
    void createUpdateAndDeleteReachTheTenantAndTheTrackedObjects() throws Exception {
        SecurityContentManagementProcess created = run(credentials(SecurityContentRequestDto.Operation.CREATE, "first"));

        assertThat(created.getStage()).isEqualTo(SecurityContentManagementStage.COMPLETED);
        assertThat(secretOnTenant()).isEqualTo("first");
        String trackedObjectId = jdbcTemplate.queryForObject("SELECT id FROM tracked_object WHERE agent_id = ? AND name = 'ERP_USER' AND object_type = 'USER_CREDENTIALS'",
            String.class, tenant.agentId);
        // The database copy of the secret is encrypted with the same cipher and decrypts to the
        // submitted password.
        String credential = jdbcTemplate.queryForObject("SELECT credential FROM security_content_credential WHERE tracked_object_id = ?", String.class, trackedObjectId);
        assertThat(GarravanCipher.create().decrypt(credential)).isEqualTo("first");
        // The create writes exactly one NEW_VERSION change record.
        assertThat(jdbcTemplate.queryForObject("SELECT count(*) FROM object_version_changed_by_garravan WHERE agent_id = ? AND object_name = 'ERP_USER' AND change_type = 'NEW_VERSION'",
            Integer.class, tenant.agentId)).isEqualTo(1);

        assertThat(run(credentials(SecurityContentRequestDto.Operation.UPDATE, "second")).getStage()).isEqualTo(SecurityContentManagementStage.COMPLETED);
        assertThat(secretOnTenant()).isEqualTo("second");

        SecureContentDeletionRequestDto deletion = new SecureContentDeletionRequestDto();
        deletion.setAgentId(tenant.agentId);
        deletion.setOperation(SecurityContentRequestDto.Operation.DELETE);
        deletion.setName("ERP_USER");
        deletion.setObjectType(TrackedObjectType.USER_CREDENTIALS);
        assertThat(run(deletion).getStage()).isEqualTo(SecurityContentManagementStage.COMPLETED);
        // After deletion the tenant has no credentials left for this host.
        assertThat(tenant.store().names(tenant.host, SecurityContentClient.USER_CREDENTIALS)).isEmpty();
        // bool_and is true only if every latest-version row for the name is marked deleted.
        assertThat(jdbcTemplate.queryForObject("SELECT bool_and(deleted) FROM tracked_object WHERE agent_id = ? AND name = 'ERP_USER' AND next_version_id IS NULL",
            Boolean.class, tenant.agentId)).isTrue();
    }

    @Test
    void tenantRefusalsFailTheProcessWithoutARecord() throws Exception {
        // Updating credentials the tenant does not have fails, names the object in the error
        // message, and writes no change record.
        SecurityContentManagementProcess updateOfMissing = run(credentials(SecurityContentRequestDto.Operation.UPDATE, "pw"));

        assertThat(updateOfMissing.getStage()).isEqualTo(SecurityContentManagementStage.FAILED);
        assertThat(updateOfMissing.getErrorMessage()).contains("ERP_USER");
        assertThat(jdbcTemplate.queryForObject("SELECT count(*) FROM object_version_changed_by_garravan WHERE agent_id = ?", Integer.class, tenant.agentId)).isZero();

        run(credentials(SecurityContentRequestDto.Operation.CREATE, "pw"));
        // The tenant refuses a second create of the same name, and the first password stays in
        // place.
        SecurityContentManagementProcess duplicate = run(credentials(SecurityContentRequestDto.Operation.CREATE, "other"));
        assertThat(duplicate.getStage()).isEqualTo(SecurityContentManagementStage.FAILED);
        assertThat(secretOnTenant()).isEqualTo("pw");
    }
}
