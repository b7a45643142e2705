/*
 * Builds mail server settings for senders from Spring properties. The values are read once, when
 * the service is created, and kept in final fields. Each call to getMailProperties copies them
 * into a new MailProperties and derives the protocol from the port.
 */
package com.garravan.irt.service;

import com.garravan.irt.common.model.enumeration.MailProtocol;
import com.garravan.irt.service.mail.MailProperties;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Mail server settings of the application (spring.mail.*), as a fresh MailProperties each call so
 * a caller may set the recipients on it.
 */
@Slf4j
@Service
public class MailPropertiesService {

    private final String host;
    private final int port;
    private final String username;
    private final String password;
    private final String emailFrom;
    private final boolean startTls;

    /**
     * Missing properties fall back to an empty host, user name and password, port 25 and STARTTLS
     * off. The sender address falls back to spring.mail.username when irt.mail.from is not set.
     */
    public MailPropertiesService(@Value("${spring.mail.host:}") String host,
                                 @Value("${spring.mail.port:25}") int port,
                                 @Value("${spring.mail.username:}") String username,
                                 @Value("${spring.mail.password:}") String password,
                                 @Value("${irt.mail.from:${spring.mail.username:}}") String emailFrom,
                                 @Value("${spring.mail.properties.mail.smtp.starttls.enable:false}") boolean startTls) {
        this.host = host;
        this.port = port;
        this.username = username;
        this.password = password;
        this.emailFrom = emailFrom;
        this.startTls = startTls;
    }

    public MailProperties getMailProperties() {
        MailProperties mailProperties = new MailProperties();
        mailProperties.setSmtpHost(host);
        mailProperties.setSmtpPort(port);
        mailProperties.setSmtpUsername(username);
        mailProperties.setSmtpPassword(password);
        mailProperties.setEmailFrom(emailFrom);
        mailProperties.setEnableStartTLS(startTls);
        // Only port 465 selects smtps, the implicit TLS port. For example, 587 or 25 give smtp.
        // The STARTTLS flag is set on its own and does not depend on the port.
        mailProperties.setMailProtocol(port == 465 ? MailProtocol.smtps : MailProtocol.smtp);
        return mailProperties;
    }
}
