package com.garravan.irt.devops.transport.transportprocess.execution.pi;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.garravan.integration.common.entity.ConnectionProperties;
import com.garravan.integration.directory.ChangeListClient;
import com.garravan.integration.directory.dto.CommunicationChannelID;
import com.garravan.integration.directory.dto.LogMessageItem;
import com.garravan.integration.directory.dto.global.LONGDescription;
import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.Ticket;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.common.model.enumeration.Protocol;
import com.garravan.irt.common.model.enumeration.RegistryType;
import com.garravan.irt.common.model.transport.Transport;
import com.garravan.irt.devops.transport.transportprocess.domain.StartTransportProcessRequest;
import com.garravan.irt.devops.transport.transportprocess.domain.TransportProcess;
import com.garravan.irt.devops.transport.transportprocess.domain.TransportProcessType;
import com.garravan.irt.devops.transport.transportprocess.domain.pi.ChangeListHolder;
import com.garravan.irt.pro.integration.util.IntegrationDirectoryUtils;
import com.garravan.irt.util.cipher.GarravanCipher;
import com.sap.aii.ib.core.clmgmt.ChangeListData;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.fasterxml.jackson.databind.ObjectMapper;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * The PI transport changelist on the PI/PO stand-in (files under irt.stand-in.dir/<host>/directory/changelists).
 */
@SpringBootTest(properties = "irt.stand-in.dir=target/stand-in-t7")
class ChangeListManagerTest {

    private static final Path STAND_IN = Paths.get("target/stand-in-t7");

    @Autowired
    private ChangeListManager changeListManager;

    /**
     * A plain ObjectMapper reads and rewrites ChangeListRecord files, to inject the channel and
     * warning the manager later reports.
     */
    private final ObjectMapper objectMapper = new ObjectMapper();

    /**
     * A random host gives every test its own changelist directory, so files from other runs never
     * show up. The password is encrypted with GarravanCipher rather than stored in plain text.
     */
    private static Agent piAgent() {
        Agent agent = new Agent();
        agent.setId(UUID.randomUUID().toString());
        agent.setOrganizationId(UUID.randomUUID().toString());
        agent.setPlatform(Platform.PRO);
        agent.setProtocol(Protocol.https);
        agent.setHost("pi-" + UUID.randomUUID().toString().substring(0, 8) + ".example");
        agent.setPort(50001);
        agent.setUsername("PIUSER");
        agent.setPassword(GarravanCipher.create().encrypt("pi-secret"));
        return agent;
    }

    /**
     * Tickets are numbered from TK-2 upward (i + 2) and share one external id, which may be null.
     */
    private static TransportProcess process(String externalTicketId, int ticketCount) {
        Transport transport = new Transport();
        transport.setTechnicalTransportId("T-1");
        List<Ticket> tickets = new ArrayList<>();
        for (int i = 0; i < ticketCount; i++) {
            Ticket ticket = new Ticket();
            ticket.setTechnicalTicketId("TK-" + (i + 2));
            ticket.setExternalTicketId(externalTicketId);
            tickets.add(ticket);
        }
        transport.setTickets(tickets);
        return new TransportProcess(StartTransportProcessRequest.builder().requestId(UUID.randomUUID().toString())
            .organizationId(UUID.randomUUID().toString()).transportProcessType(TransportProcessType.IMPORT).transport(transport)
            .creatorUserName("Dev User").creatorUserTechnicalId("dev@example.com").build());
    }

    /**
     * Layout: <host>/directory/changelists, holding one <id>.json per open changelist, plus
     * default/ and activated/ subdirectories checked below.
     */
    private static Path changelistsDir(Agent agent) {
        return STAND_IN.resolve(agent.getHost()).resolve("directory").resolve("changelists");
    }

    @Test
    void changelistIsCreatedMadeDefaultAndActivatedWithItsObjects() throws Exception {
        Agent agent = piAgent();
        TransportProcess transportProcess = process("EXT-9", 1);
        ChangeListHolder holder = changeListManager.initChangeListHolder(transportProcess.getStartTransportProcessRequest());
        // With one ticket and an external id, the name lists the ticket and its external id after
        // the transport id.
        assertThat(holder.getChangeListName()).isEqualTo("[Garravan] Import of T-1 (TK-2, external ticket: EXT-9)");
        assertThat(holder.getChangelistDescription())
            .matches("Changelist was created at .+ during import of T-1 for ticket TK-2 \\(external id: EXT-9\\) by Dev User \\(dev@example.com\\)");
        transportProcess.setChangeListHolder(holder);

        changeListManager.createChangeListAndMakeItDefaultForAgentUserIfNeeds(holder, agent);
        String id = holder.getChangeListID().getChangeListID();
        // A second call with a holder that already has an id keeps that id, and only one JSON file
        // exists afterwards.
        changeListManager.createChangeListAndMakeItDefaultForAgentUserIfNeeds(holder, agent);
        assertThat(holder.getChangeListID().getChangeListID()).isEqualTo(id);
        assertThat(changelistsDir(agent).toFile().list((dir, name) -> name.endsWith(".json"))).containsExactly(id + ".json");
        // The default-changelist file is named after the lowercased user name (PIUSER gives
        // piuser.txt) and holds the id. Case is ignored in the comparison.
        assertThat(Files.readString(changelistsDir(agent).resolve("default").resolve("piuser.txt"))).isEqualToIgnoringCase(id);

        // the PI system holds a channel in the changelist and answers with a warning
        File file = changelistsDir(agent).resolve(id + ".json").toFile();
        ChangeListClient.ChangeListRecord record = objectMapper.readValue(file, ChangeListClient.ChangeListRecord.class);
        // The channel key has an empty first part, so the progress log later shows it as
        // "|BS_ERP|CC_Orders".
        record.getObjectIdentifiers().getCommunicationChannelID().add(new CommunicationChannelID("", "BS_ERP", "CC_Orders"));
        LogMessageItem warning = new LogMessageItem();
        warning.setSeverityCode("warning");
        LONGDescription text = new LONGDescription();
        text.setValue("Channel CC_Orders has no adapter metadata");
        warning.setMessage(text);
        record.getLogMessageCollection().getLogMessageItem().add(warning);
        objectMapper.writeValue(file, record);

        // The lookup by object name returns the changelist whose id, as hex, matches the file
        // name. A channel that is in no changelist gives null.
        ChangeListData found = changeListManager.findOpenChangelistWithAnObject(agent, "CC_Orders", null, null, RegistryType.INTEGRATION_DIRECTORY, true);
        assertThat(found.getChangeListId().toHexString()).isEqualToIgnoringCase(id);
        assertThat(changeListManager.findOpenChangelistWithAnObject(agent, "CC_Other", null, null, RegistryType.INTEGRATION_DIRECTORY, true)).isNull();

        // Activation returns true and moves the file to activated/ with ", activated at …"
        // appended to its name. The progress log records the object count, each object key, and
        // the warning text.
        assertThat(changeListManager.activateChangeList(transportProcess, agent)).isTrue();
        ChangeListClient.ChangeListRecord activated = objectMapper.readValue(
            changelistsDir(agent).resolve("activated").resolve(id + ".json").toFile(), ChangeListClient.ChangeListRecord.class);
        assertThat(activated.getChangeListID().getName()).startsWith(holder.getChangeListName() + ", activated at ");
        assertThat(transportProcess.getProgressLogs())
            .anyMatch(line -> line.contains("with 1 objects:") && line.contains("|BS_ERP|CC_Orders"))
            .anyMatch(line -> line.contains("has warnings: Channel CC_Orders has no adapter metadata"));
    }

    @Test
    void emptyChangelistIsRevertedInsteadOfActivatedAndRevertErrorsBecomeApplicationExceptions() throws Exception {
        Agent agent = piAgent();
        ConnectionProperties connectionProperties = IntegrationDirectoryUtils.extractConnectionPropertiesFromAgent(agent);
        TransportProcess transportProcess = process(null, 2);
        ChangeListHolder holder = changeListManager.initChangeListHolder(transportProcess.getStartTransportProcessRequest());
        // With two tickets and no external id, the name carries only the transport id.
        assertThat(holder.getChangeListName()).isEqualTo("[Garravan] Import of T-1");
        transportProcess.setChangeListHolder(holder);

        // Before any changelist exists, activation returns false and revert returns null instead
        // of throwing.
        assertThat(changeListManager.activateChangeList(transportProcess, agent)).isFalse();
        assertThat(changeListManager.revertChangeList(holder, connectionProperties)).isNull();

        changeListManager.createChangeListAndMakeItDefaultForAgentUserIfNeeds(holder, agent);
        String id = holder.getChangeListID().getChangeListID();
        // A created but empty changelist is not activated. It is reverted, so its file is gone
        // from both directories and the log line ends with "is reverted."
        assertThat(changeListManager.activateChangeList(transportProcess, agent)).isFalse();
        assertThat(changelistsDir(agent).resolve(id + ".json")).doesNotExist();
        assertThat(changelistsDir(agent).resolve("activated").resolve(id + ".json")).doesNotExist();
        assertThat(transportProcess.getProgressLogs()).anyMatch(line -> line.endsWith("is reverted."));

        // Reverting again, once the file is gone, throws an ApplicationException whose message
        // contains the changelist id.
        assertThatThrownBy(() -> changeListManager.revertChangeList(holder, connectionProperties))
            .isInstanceOf(ApplicationException.class)
            .hasMessageContaining(id);
    }
}
