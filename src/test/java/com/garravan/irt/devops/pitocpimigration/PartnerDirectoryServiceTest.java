package com.garravan.irt.devops.pitocpimigration;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.garravan.integration.common.standin.StandInStore;
import com.garravan.integration.directory.IntegratedConfigurationClient;
import com.garravan.integration.directory.dto.CommunicationPartnerExtractor;
import com.garravan.integration.directory.dto.Extractor;
import com.garravan.integration.directory.dto.ExtractorTypeCode;
import com.garravan.integration.directory.dto.IntegratedConfiguration750;
import com.garravan.integration.directory.dto.MessageHeaderID;
import com.garravan.integration.directory.dto.PrefixNamespaceMapping;
import com.garravan.integration.directory.dto.ReceiverDetermination;
import com.garravan.irt.devops.pitocpimigration.dto.request.BuildReceiverDeterminationXsltRequest;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The receiver determination XSLT is built from the integrated configuration read from the
 * Integration Directory of the ICO's agent (its host).
 */
@SpringBootTest(properties = "irt.stand-in.dir=target/stand-in-t7")
class PartnerDirectoryServiceTest {

    @Autowired private PartnerDirectoryService partnerDirectoryService;
    @Autowired private JdbcTemplate jdbcTemplate;

    @Test
    void receiverDeterminationXsltIsBuiltFromTheIntegratedConfigurationOnTheAgentsHost() {
        String organizationId = UUID.randomUUID().toString();
        String agentId = UUID.randomUUID().toString();
        String dataId = UUID.randomUUID().toString();
        String icoId = UUID.randomUUID().toString();
        String host = "pi-" + agentId + ".example";
        jdbcTemplate.update("INSERT INTO organization (id, name) VALUES (?, 'ICO')", organizationId);
        jdbcTemplate.update("INSERT INTO agent (id, organization_id, system_id, platform, protocol, host, port, username, virtual) "
            + "VALUES (?, ?, ?, 'PRO', 'https', ?, 50001, 'piuser', false)", agentId, organizationId, "PI" + agentId.substring(0, 8), host);
        // The empty sender party and receiver component here match the empty first and last fields
        // of the MessageHeaderID written below, so the lookup key derived from this row equals the
        // key the configuration is stored under.
        jdbcTemplate.update("INSERT INTO pro_integration_object_data (id, sender_party_id, sender_component_id, interface_name, interface_namespace, receiver_component_id) "
            + "VALUES (?, '', 'BS_SHOP', 'SI_Order_Out', 'urn:shop', '')", dataId);
        jdbcTemplate.update("INSERT INTO integration_object (id, organization_id, agent_id, title, object_type, pro_object_data_id) VALUES (?, ?, ?, 'Orders', 'ICO', ?)",
            icoId, organizationId, agentId, dataId);

        IntegratedConfiguration750 configuration = new IntegratedConfiguration750();
        configuration.getPrefixNamespaceMapping().add(new PrefixNamespaceMapping("ns1", "urn:orders"));
        Extractor component = new Extractor();
        component.setTypeID(ExtractorTypeCode.CONSTANT);
        component.setValue("BS_Default");
        CommunicationPartnerExtractor receiver = new CommunicationPartnerExtractor();
        receiver.setCommunicationComponentExtractor(component);
        ReceiverDetermination receivers = new ReceiverDetermination();
        receivers.setNoReceiverReceiver(receiver);
        configuration.setReceivers(receivers);
        // The configuration is stored under the agent's host, which is how the service reaches the
        // Integration Directory of the ICO's agent.
        StandInStore.get().write(host, IntegratedConfigurationClient.INTEGRATED_CONFIGURATIONS,
            new MessageHeaderID("", "BS_SHOP", "SI_Order_Out", "urn:shop", "", "").toString(), configuration);
        BuildReceiverDeterminationXsltRequest request = new BuildReceiverDeterminationXsltRequest();
        // No receiver settings are given, so the output rests only on the configuration's
        // namespace mapping and default receiver.
        request.setReceiverSettingsList(List.of());
        request.setPiIntegrationObjectId(icoId);

        assertThat(partnerDirectoryService.buildReceiverDeterminationXslt(request, organizationId))
            .contains("xmlns:ns1=\"urn:orders\"")
            .contains("<Service>BS_Default</Service>");
        // The same ICO looked up for an unknown organization id must be rejected, so the ICO is
        // only found within its own organization.
        assertThatThrownBy(() -> partnerDirectoryService.buildReceiverDeterminationXslt(request, UUID.randomUUID().toString()))
            .isInstanceOf(IllegalArgumentException.class);
    }
}
