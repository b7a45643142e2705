/*
 * Publishes approval and import-completion events inside transactions and reads the resulting mail
 * from an embedded GreenMail SMTP server. Dynamic properties point the mail host, port and sender
 * address at that server before the context starts. Landscapes and transports are built in memory
 * while users are seeded through JdbcTemplate, and the tests check subjects, TO and CC recipients
 * and body fragments. They also check that disabled notifications, events published outside a
 * transaction and a blank creator send nothing; received messages accumulate across a test, so
 * every count is cumulative.
 */
package com.garravan.irt.devops.transport.notification.email;

import static org.assertj.core.api.Assertions.assertThat;

import com.garravan.irt.common.model.Landscape;
import com.garravan.irt.common.model.LandscapeItem;
import com.garravan.irt.common.model.Ticket;
import com.garravan.irt.common.model.enumeration.TransportStatus;
import com.garravan.irt.common.model.transport.Transport;
import com.garravan.irt.devops.transport.event.ApprovalStartedOrCompleted;
import com.garravan.irt.devops.transport.transportprocess.api.event.TransportProcessCompletedEvent;
import com.garravan.irt.devops.transport.transportprocess.domain.TransportProcessType;
import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import jakarta.mail.Message;
import jakarta.mail.internet.MimeMessage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Transport approval and execution events committed in a transaction reach the recipients by SMTP.
 */
@SpringBootTest
class TransportEmailNotificationTest {

    /**
     * Chosen once per class by binding port 0, so the GreenMail extension and the property source
     * agree on the same number.
     */
    private static final int SMTP_PORT = freePort();

    @RegisterExtension
    static GreenMailExtension greenMail = new GreenMailExtension(new ServerSetup(SMTP_PORT, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));

    /**
     * Runs before the context is built, so the application's mail sender is created against the
     * embedded server.
     */
    @DynamicPropertySource
    static void smtp(DynamicPropertyRegistry registry) {
        registry.add("spring.mail.host", () -> "127.0.0.1");
        registry.add("spring.mail.port", () -> SMTP_PORT);
        registry.add("irt.mail.from", () -> "irt@example.com");
    }

    private static int freePort() {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (IOException ex) {
            throw new IllegalStateException(ex);
        }
    }

    @Autowired
    private ApplicationEventPublisher applicationEventPublisher;

    @Autowired
    private TransactionTemplate transactionTemplate;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * Appended to every seeded user email so inserts from different test instances never repeat an
     * address.
     */
    private final String suffix = UUID.randomUUID().toString();
    private final String organizationId = UUID.randomUUID().toString();

    /**
     * Listeners that act on commit only fire when the event is published inside a transaction; the
     * approval test shows the same event outside one sends nothing.
     */
    private void publishCommitted(Object event) {
        transactionTemplate.executeWithoutResult(status -> applicationEventPublisher.publishEvent(event));
    }

    /**
     * Returns the generated address; the active flag lets the completion test check that inactive
     * users are left out.
     */
    private String user(String name, boolean active) {
        String email = name + "-" + suffix + "@example.com";
        jdbcTemplate.update("INSERT INTO users (id, organization_id, email, name, passwd, active, pwd_change_required) VALUES (?, ?, ?, ?, 'x', ?, false)",
            UUID.randomUUID().toString(), organizationId, email, name, active);
        return email;
    }

    private static Transport transport(TransportStatus status, Landscape landscape) {
        Transport transport = new Transport();
        transport.setId(UUID.randomUUID().toString());
        transport.setTechnicalTransportId("TR-" + UUID.randomUUID().toString().substring(0, 8));
        transport.setStatus(status);
        transport.setLandscape(landscape);
        return transport;
    }

    /**
     * Reviewer lists may contain blanks or repeats; the approval test uses both to check they are
     * filtered.
     */
    private static LandscapeItem item(boolean requireApproval, String... reviewers) {
        LandscapeItem item = new LandscapeItem();
        item.setRequireApproval(requireApproval);
        item.getDeserializedAdditionalData().getReviewerEmails().addAll(List.of(reviewers));
        return item;
    }

    /**
     * Polls every 100 ms for up to 10 seconds, then asserts the exact count; the returned array
     * holds everything received so far in arrival order, so callers index into it by position.
     */
    private MimeMessage[] awaitMessages(int count) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (greenMail.getReceivedMessages().length < count && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
        }
        assertThat(greenMail.getReceivedMessages()).hasSize(count);
        return greenMail.getReceivedMessages();
    }

    @Test
    void approvalStateIsMailedToReviewersThenToTheCreator() throws Exception {
        Landscape landscape = new Landscape();
        landscape.getDeserializedAdditionalData().getEmailNotificationConfig().setEnableForApprovalActions(true);
        // The first item does not require approval, so its reviewer gets nothing; the other two
        // yield qa twice, lead and a blank, which must end up as two distinct recipients.
        landscape.setLandscapeItems(List.of(item(false, "ignored@example.com"), item(true, "qa@example.com", " "), item(true, "qa@example.com", "lead@example.com")));

        Transport waiting = transport(TransportStatus.WAITING_FOR_APPROVAL, landscape);
        publishCommitted(new ApprovalStartedOrCompleted(waiting));
        // GreenMail stores one copy per recipient, so one mail to two reviewers counts as two
        // messages.
        MimeMessage message = awaitMessages(2)[0];
        assertThat(message.getSubject()).isEqualTo("Transport " + waiting.getTechnicalTransportId() + " is waiting for your approval");
        assertThat(Arrays.stream(message.getRecipients(Message.RecipientType.TO)).map(Object::toString)).containsExactly("qa@example.com", "lead@example.com");
        // The body links to the transport by its technical id.
        assertThat(message.getContent().toString()).contains("#/devops/transport/" + waiting.getTechnicalTransportId());

        Transport rejected = transport(TransportStatus.REJECTED, landscape);
        rejected.setCreatedBy("creator@example.com");
        publishCommitted(new ApprovalStartedOrCompleted(rejected));
        // The third message is the rejection, sent to the creator alone.
        MimeMessage rejection = awaitMessages(3)[2];
        assertThat(rejection.getSubject()).endsWith("was rejected");
        assertThat(rejection.getRecipients(Message.RecipientType.TO)[0].toString()).isEqualTo("creator@example.com");

        // not enabled on the landscape: nothing is sent, nor for an event outside a transaction
        landscape.getDeserializedAdditionalData().getEmailNotificationConfig().setEnableForApprovalActions(false);
        // Approval mails are switched off on the landscape, so this committed event sends nothing.
        publishCommitted(new ApprovalStartedOrCompleted(transport(TransportStatus.APPROVED, landscape)));
        landscape.getDeserializedAdditionalData().getEmailNotificationConfig().setEnableForApprovalActions(true);
        // Enabled again, but published without a transaction, so the commit-bound listener never
        // runs.
        applicationEventPublisher.publishEvent(new ApprovalStartedOrCompleted(transport(TransportStatus.APPROVED, landscape)));
        // Absence of mail cannot be polled for, so a fixed wait gives any stray delivery time to
        // arrive.
        Thread.sleep(1500);
        assertThat(greenMail.getReceivedMessages()).hasSize(3);
    }

    @Test
    void completedImportIsMailedToActiveUsersWithErrorsAndCc() throws Exception {
        String creator = user("creator", true);
        String assignee = user("assignee", true);
        String inactive = user("inactive", false);
        String watcher = user("watcher", true);
        Landscape landscape = new Landscape();
        landscape.getDeserializedAdditionalData().getEmailNotificationConfig().setEnableForTransportProcessCompletion(true);
        // The assignee is already a TO recipient and the last address belongs to no seeded user;
        // both must stay out of CC.
        landscape.getDeserializedAdditionalData().getEmailNotificationConfig().getAdditionalEmailsToInformAboutExecution()
            .addAll(List.of(watcher, assignee, "unknown-" + suffix + "@example.com"));
        Transport transport = transport(TransportStatus.IN_PROGRESS, landscape);
        // One ticket per assignee; the inactive user's ticket must not add a recipient.
        for (String assigneeEmail : List.of(assignee, inactive)) {
            Ticket ticket = new Ticket();
            ticket.setAssigneeEmail(assigneeEmail);
            transport.getTickets().add(ticket);
        }
        // The embedded newline is expected to come back as a <br> in the body.
        transport.getDeserializedAdditionalData().setTransportProcessErrorMessage("Deploy failed\nOrders locked");

        publishCommitted(new TransportProcessCompletedEvent(transport, TransportProcessType.IMPORT, creator));

        // Three copies: creator and active assignee in TO, watcher in CC; the inactive, unknown
        // and duplicate addresses add none.
        MimeMessage message = awaitMessages(3)[0];
        assertThat(message.getSubject()).isEqualTo("Import process of " + transport.getTechnicalTransportId() + " was completed with failures");
        assertThat(Arrays.stream(message.getRecipients(Message.RecipientType.TO)).map(Object::toString)).containsExactly(creator, assignee);
        assertThat(Arrays.stream(message.getRecipients(Message.RecipientType.CC)).map(Object::toString)).containsExactly(watcher);
        assertThat(message.getContent().toString()).contains("Errors: <br>Deploy failed<br>Orders locked<br>");

        // without a creator no mail is sent
        publishCommitted(new TransportProcessCompletedEvent(transport, TransportProcessType.ROLLBACK, " "));
        // Fixed wait for the same reason as in the approval test: only the absence of new mail can
        // be checked.
        Thread.sleep(1500);
        assertThat(greenMail.getReceivedMessages()).hasSize(3);
    }
}
