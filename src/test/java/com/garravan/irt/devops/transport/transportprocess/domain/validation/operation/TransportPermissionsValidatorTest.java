/*
 * Tests whether a user may start a transport on a landscape that restricts execution to a list of
 * executor emails. A builder pre-filled with an IMPORT of TR-1 into "Production" is shared by all
 * cases. Each assertion overrides only the field it tests, such as the user id, rollback,
 * replicationProcessId, skipPermissionsCheck or the process type.
 */
package com.garravan.irt.devops.transport.transportprocess.domain.validation.operation;

import static org.assertj.core.api.Assertions.assertThatCode;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.model.Landscape;
import com.garravan.irt.common.model.LandscapeItem;
import com.garravan.irt.common.model.transport.Transport;
import com.garravan.irt.devops.transport.transportprocess.domain.StartTransportProcessRequest;
import com.garravan.irt.devops.transport.transportprocess.domain.TransportProcessType;

import org.junit.jupiter.api.Test;

class TransportPermissionsValidatorTest {

    /**
     * Built with the no-arg constructor and used outside any Spring context.
     */
    private final TransportPermissionsValidator validator = new TransportPermissionsValidator();

    private static StartTransportProcessRequest.StartTransportProcessRequestBuilder request(String userTechnicalId) {
        Landscape landscape = new Landscape();
        landscape.setName("ERP");
        landscape.getDeserializedAdditionalData().setRestrictExecution(true);
        landscape.getDeserializedAdditionalData().getTransportExecutorEmails().add("release@example.com");
        Transport transport = new Transport();
        transport.setTechnicalTransportId("TR-1");
        transport.setLandscape(landscape);
        LandscapeItem target = new LandscapeItem();
        target.setSystemDescription("Production");
        return StartTransportProcessRequest.builder().transport(transport).targetLandscapeItem(target)
            .transportProcessType(TransportProcessType.IMPORT).creatorUserName("User").creatorUserTechnicalId(userTechnicalId);
    }

    @Test
    void restrictedLandscapeAdmitsOnlyItsExecutorsApartFromSystemRuns() {
        assertThatCode(() -> validator.requireThatUserAllowedToDoTransport(request("release@example.com").build())).doesNotThrowAnyException();
        // The refusal names the technical id, then the creator name in parentheses, then the
        // landscape. rollback(true) changes the action in the message to "rollback".
        assertThatThrownBy(() -> validator.requireThatUserAllowedToDoTransport(request("dev@example.com").rollback(true).build()))
            .isInstanceOf(ApplicationException.class)
            .hasMessageStartingWith("User dev@example.com (User) is not allowed to start rollback in scope of landscape ERP");

        // The SYSTEM user passes only with a replication process id. Without one, SYSTEM is
        // refused like any unlisted user.
        assertThatCode(() -> validator.requireThatUserAllowedToDoTransport(request("SYSTEM").replicationProcessId("replication-1").build())).doesNotThrowAnyException();
        assertThatThrownBy(() -> validator.requireThatUserAllowedToDoTransport(request("SYSTEM").build())).isInstanceOf(ApplicationException.class);
        // skipPermissionsCheck takes effect for the PI file or CTS check-import type. With the
        // base IMPORT type, the same flag still leads to a refusal.
        assertThatCode(() -> validator.requireThatUserAllowedToDoTransport(request("dev@example.com").skipPermissionsCheck(true)
            .transportProcessType(TransportProcessType.PI_FILE_OR_CTS_TRANSPORTS_CHECK_IMPORT).build())).doesNotThrowAnyException();
        assertThatThrownBy(() -> validator.requireThatUserAllowedToDoTransport(request("dev@example.com").skipPermissionsCheck(true).build()))
            .isInstanceOf(ApplicationException.class);
    }
}
