/*
 * Not a Spring bean: EmailSenderFactory creates each instance around a shared ProducerTemplate.
 * One call validates the properties, builds the endpoint URI through the request's smtpUrlCreator,
 * copies the headers and sends the body through Camel.
 */
package com.garravan.irt.email;

import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.email.domain.MailSendRequest;
import com.garravan.irt.service.mail.MailProperties;

import java.util.HashMap;
import java.util.Map;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.camel.ProducerTemplate;

/**
 * Sends emails through the Camel mail component, to the SMTP endpoint the request builds from
 * its mail properties.
 */
@Slf4j
@RequiredArgsConstructor
public class EmailSender {

    private final ProducerTemplate producerTemplate;

    /**
     * Validates the mail properties (recipients only when the request asks for it) and sends the
     * body with the request's headers. Failures surface as ApplicationException.
     */
    public void sendEmail(MailSendRequest mailSendRequest) {
        MailProperties mailProperties = mailSendRequest.getMailProperties();
        MailProperties.validate(mailProperties, mailSendRequest.isCheckEmailTo());
        // Thrown outside the try below, so this exception is not wrapped a second time.
        if (mailSendRequest.getSmtpUrlCreator() == null) {
            throw new ApplicationException("Can't send email: the SMTP endpoint is not defined");
        }
        String endpointUri = mailSendRequest.getSmtpUrlCreator().apply(mailProperties);
        // Copied into the Map<String, Object> that Camel takes, leaving the caller's map
        // untouched; a null map just means no headers.
        Map<String, Object> headers = new HashMap<>();
        if (mailSendRequest.getHeaders() != null) {
            headers.putAll(mailSendRequest.getHeaders());
        }
        try {
            producerTemplate.sendBodyAndHeaders(endpointUri, mailSendRequest.getEmailBody(), headers);
            log.debug("Email sent to {}", mailSendRequest.getEmailTo());
        } catch (Exception ex) {
            throw new ApplicationException(String.format("Couldn't send email to %s: %s", mailSendRequest.getEmailTo(), ex.getMessage()), ex);
        }
    }
}
