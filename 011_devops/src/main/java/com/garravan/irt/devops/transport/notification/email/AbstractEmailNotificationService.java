/*
 * Base class for email notification services. A subclass calls sendEmail with a subject,
 * recipients and an HTML body, and the class builds a MailSendRequest from freshly fetched mail
 * properties. It sends that request through an EmailSender that the constructor creates once. Any
 * exception from loading the properties, building the request or sending it is logged and
 * swallowed, so a failed notification never reaches the caller.
 */
package com.garravan.irt.devops.transport.notification.email;

import com.garravan.irt.email.EmailSender;
import com.garravan.irt.email.domain.MailSendRequest;
import com.garravan.irt.email.factory.EmailSenderFactory;
import com.garravan.irt.service.MailPropertiesService;
import com.garravan.irt.service.mail.MailProperties;
import com.garravan.irt.service.mail.UrlEmailManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

@Slf4j
abstract class AbstractEmailNotificationService {

    private final EmailSender emailSender;
    private final MailPropertiesService mailPropertiesService;
    private final UrlEmailManager urlEmailManager;

    protected AbstractEmailNotificationService(EmailSenderFactory emailSenderFactory, MailPropertiesService mailPropertiesService) {
        // The sender is created once for each service instance and reused for every email it
        // sends.
        this.emailSender = emailSenderFactory.createEmailSender();
        this.mailPropertiesService = mailPropertiesService;
        this.urlEmailManager = new UrlEmailManager();
    }

    protected void sendEmail(String subject, String emailTo, String emailBody) {
        // Single-recipient shortcut that passes a null cc list, which concatEmails turns into an
        // empty string.
        sendEmail(subject, Collections.singletonList(emailTo), null, emailBody);
    }

    protected void sendEmail(String subject, List<String> emailToList, List<String> ccList, String emailBody) {

        try {

            // Properties are fetched again on every send, inside the try, so a failure to load
            // them is only logged.
            MailProperties mailProperties = mailPropertiesService.getMailProperties();

            MailSendRequest mailSendRequest = prepareMailSendRequest(mailProperties, subject, emailBody, emailToList, ccList);
            emailSender.sendEmail(mailSendRequest);

        } catch (Exception e) {
            log.error(String.format("Couldn't send email notification to %s", emailToList), e);
        }
    }


    private MailSendRequest prepareMailSendRequest(MailProperties mailProperties, String subject, String emailBody, List<String> emailToList, List<String> ccList) {

        MailSendRequest mailSendRequest = new MailSendRequest();

        mailSendRequest.setMailProperties(mailProperties);
        mailSendRequest.setEmailBody(emailBody);
        mailSendRequest.setCheckEmailTo(false);
        mailSendRequest.setEmailTo(concatEmails(emailToList));
        mailSendRequest.setCc(concatEmails(ccList));
        mailSendRequest.setTypeOfContent("text/html;charset=UTF-8");

        // This must come after emailTo, cc and the content type are set, because the SMTP URL
        // creator is derived from those getters.
        mailSendRequest.setSmtpUrlCreator(
                urlEmailManager.defineSmtpUrlCreator(
                        mailSendRequest.getEmailTo(),
                        mailSendRequest.getTypeOfContent(),
                        mailSendRequest.getCc()
                )
        );

        Map<String, String> headers = new HashMap<>();
        // The subject travels as a header keyed "subject" rather than as a field of the request.
        headers.put("subject", subject);

        mailSendRequest.setHeaders(headers);

        return mailSendRequest;
    }

    /**
     * Joins the addresses with a comma and a space, so [a, b] becomes "a, b". A null list becomes
     * an empty string.
     */
    private String concatEmails(List<String> emails) {
        if (emails == null) {
            return "";
        }
        return String.join(", ", emails);
    }
}
