/*
 * Checks that RequestContextCreationService builds a RequestContext from an Agent and copies its
 * connection data. The agent's password is stored encrypted, and the context is expected to hold
 * it in plain text.
 */
package com.garravan.irt.common.integration;

import static org.assertj.core.api.Assertions.assertThat;

import com.garravan.integration.common.entity.RequestContext;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.common.model.enumeration.Protocol;
import com.garravan.irt.util.cipher.GarravanCipher;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest
class RequestContextCreationServiceTest {

    @Autowired
    private RequestContextCreationService requestContextCreationService;

    @Test
    void contextCarriesTheAgentsConnectionWithTheDecryptedPassword() {
        Agent agent = new Agent();
        agent.setOrganizationId("organization-1");
        agent.setSystemId("CPI_DEV");
        agent.setPlatform(Platform.CPI);
        agent.setProtocol(Protocol.https);
        agent.setHost("tenant.example.com");
        agent.setPort(443);
        agent.setUsername("technical-user");
        // Encrypted with a cipher from GarravanCipher.create(); the final assertion only holds if
        // the service decrypts with the same cipher setup.
        agent.setPassword(GarravanCipher.create().encrypt("tenant-password"));

        RequestContext requestContext = requestContextCreationService.createRequestContext(agent);

        assertThat(requestContext.getConnectionProperties().getHost()).isEqualTo("tenant.example.com");
        assertThat(requestContext.getConnectionProperties().getUsername()).isEqualTo("technical-user");
        // The context holds the decrypted password, not the stored encrypted value.
        assertThat(requestContext.getConnectionProperties().getPassword()).isEqualTo("tenant-password");
    }
}
