/*
 * Plain mutable carrier filled through setters; EmailSender reads the recipient, body, headers,
 * properties and URL creator, and passes checkEmailTo to the properties validation.
 */
package com.garravan.irt.email.domain;

import com.garravan.irt.service.mail.MailProperties;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * One email to send: recipients, body, headers (the subject among them) and the SMTP settings;
 * smtpUrlCreator turns the settings into the endpoint the mail is sent to.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString
public class MailSendRequest {

    private String emailTo;
    private String cc;
    private String typeOfContent;
    /**
     * Left out of toString, along with the properties and the URL creator, so logging a request
     * does not print them.
     */
    @ToString.Exclude
    private String emailBody;
    private boolean checkEmailTo;
    /**
     * Starts empty, but the setter can replace it with null, which EmailSender treats as no
     * headers.
     */
    private Map<String, String> headers = new HashMap<>();
    @ToString.Exclude
    private MailProperties mailProperties;
    @ToString.Exclude
    private Function<MailProperties, String> smtpUrlCreator;

}
