package com.garravan.irt.service.mail;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.model.enumeration.MailProtocol;
import com.garravan.irt.email.EmailSender;
import com.garravan.irt.email.domain.MailSendRequest;
import com.garravan.irt.email.factory.EmailSenderFactory;
import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.util.Arrays;
import java.util.Map;

import jakarta.mail.Message;
import jakarta.mail.internet.MimeMessage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest
class UrlEmailManagerMailTest {

    @RegisterExtension
    static GreenMailExtension greenMail = new GreenMailExtension(ServerSetupTest.SMTP.dynamicPort())
        .withConfiguration(GreenMailConfiguration.aConfig().withUser("sender@example.com", "mailer", "se&cr+et%"));

    @Autowired
    private EmailSenderFactory emailSenderFactory;

    private MailProperties mailProperties(String username, String password) {
        return new MailProperties("sender@example.com", null, MailProtocol.smtp, "127.0.0.1",
            greenMail.getSmtp().getPort(), username, password, false);
    }

    private static MailSendRequest request(MailProperties mailProperties, String emailTo, String contentType, String cc) {
        mailProperties.setEmailTo(emailTo);
        MailSendRequest request = new MailSendRequest();
        request.setMailProperties(mailProperties);
        request.setEmailTo(emailTo);
        request.setCheckEmailTo(true);
        request.setEmailBody("<b>Transport released</b>");
        request.setHeaders(Map.of("subject", "Release notice"));
        request.setSmtpUrlCreator(new UrlEmailManager().defineSmtpUrlCreator(emailTo, contentType, cc));
        return request;
    }

    @Test
    void mailIsDeliveredToEveryRecipientThroughTheBuiltSmtpUrl() throws Exception {
        EmailSender emailSender = emailSenderFactory.createEmailSender();
        emailSender.sendEmail(request(mailProperties("mailer", "se&cr+et%"), "ops@example.com, dev@example.com", "text/html; charset=UTF-8", "lead@example.com"));

        MimeMessage[] received = greenMail.getReceivedMessages();
        assertThat(received).hasSize(3);
        MimeMessage message = received[0];
        assertThat(message.getSubject()).isEqualTo("Release notice");
        assertThat(message.getFrom()[0].toString()).isEqualTo("sender@example.com");
        assertThat(Arrays.stream(message.getRecipients(Message.RecipientType.TO)).map(Object::toString)).containsExactly("ops@example.com", "dev@example.com");
        assertThat(message.getRecipients(Message.RecipientType.CC)[0].toString()).isEqualTo("lead@example.com");
        assertThat(message.getContentType()).startsWith("text/html");
        assertThat(message.getContent().toString()).contains("<b>Transport released</b>");
    }

    @Test
    void taggedAddressesWithAPlusSignReachTheirMailboxes() throws Exception {
        emailSenderFactory.createEmailSender().sendEmail(request(mailProperties("mailer", "se&cr+et%"), "ops+irt@example.com", null, "lead+cc@example.com"));

        MimeMessage message = greenMail.getReceivedMessages()[0];
        assertThat(message.getRecipients(Message.RecipientType.TO)[0].toString()).isEqualTo("ops+irt@example.com");
        assertThat(message.getRecipients(Message.RecipientType.CC)[0].toString()).isEqualTo("lead+cc@example.com");
    }

    @Test
    void invalidPropertiesAndWrongCredentialsNeverReachTheServer() {
        EmailSender emailSender = emailSenderFactory.createEmailSender();

        MailProperties withoutRecipient = mailProperties(null, null);
        assertThatThrownBy(() -> emailSender.sendEmail(request(withoutRecipient, null, null, null)))
            .isInstanceOf(ApplicationException.class).hasMessageEndingWith("missing: emailTo");

        MailProperties wrongPassword = mailProperties("mailer", "wrong");
        assertThatThrownBy(() -> emailSender.sendEmail(request(wrongPassword, "ops@example.com", null, null)))
            .isInstanceOf(ApplicationException.class).hasMessageContaining("Couldn't send email to ops@example.com");

        MailSendRequest withoutUrlCreator = request(mailProperties(null, null), "ops@example.com", null, null);
        withoutUrlCreator.setSmtpUrlCreator(null);
        assertThatThrownBy(() -> emailSender.sendEmail(withoutUrlCreator)).hasMessageContaining("SMTP endpoint is not defined");
        assertThat(greenMail.getReceivedMessages()).isEmpty();

        assertThatThrownBy(() -> MailProperties.validate(new MailProperties(" ", "", null, null, 0, "user", "", false), true))
            .hasMessage("Email properties are not valid. The following parameters are missing: emailFrom, emailTo, mailProtocol, smtpHost, smtpPassword");
        assertThatThrownBy(() -> MailProperties.validate(null, false)).hasMessageContaining("SMTP server is not configured");
        MailProperties.validate(new MailProperties("from@example.com", null, MailProtocol.smtps, "host", 0, null, null, true), false);
    }

    @Test
    void urlCarriesDefaultsAndOnlyTheGivenOptionalParts() {
        MailProperties mailProperties = new MailProperties("from@example.com", null, MailProtocol.smtps, "mail.example.com", 465, null, null, true);
        assertThat(new UrlEmailManager().defineSmtpUrlCreator("to@example.com", " ").apply(mailProperties))
            .isEqualTo("smtps://mail.example.com:465?from=RAW(from@example.com)&to=RAW(to@example.com)&contentType=text/html&mail.smtp.starttls.enable=true");

        mailProperties.setSmtpUsername("user");
        mailProperties.setSmtpPassword("pw");
        assertThat(new UrlEmailManager().defineSmtpUrlCreator("to@example.com", "text/plain", "cc@example.com").apply(mailProperties))
            .isEqualTo("smtps://mail.example.com:465?from=RAW(from@example.com)&to=RAW(to@example.com)&cc=RAW(cc@example.com)&contentType=text/plain"
                + "&mail.smtp.starttls.enable=true&username=user&password=RAW(pw)");
    }
}
