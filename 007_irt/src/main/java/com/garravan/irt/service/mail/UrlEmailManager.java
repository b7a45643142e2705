package com.garravan.irt.service.mail;

import java.util.function.Function;

import org.apache.commons.lang3.StringUtils;

public class UrlEmailManager {

    private static final String DEFAULT_CONTENT_TYPE = "text/html";

    /**
     * The URL is built only when the returned function is applied to MailProperties. This overload
     * passes a null cc, which adds no cc parameter.
     */
    public Function<MailProperties, String> defineSmtpUrlCreator(String emailTo, String contentType) {
        return defineSmtpUrlCreator(emailTo, contentType, null);
    }

    public Function<MailProperties, String> defineSmtpUrlCreator(String emailTo, String contentType, String ccEmails) {
        return mailProperties -> buildMailUrl(
            mailProperties,
            emailTo,
            contentType,
            ccEmails
        );
    }

    /**
     * Expects validated properties: a null protocol fails on name(). Addresses go in RAW(), so a
     * '+' or '&' in them stays as it is; other values are appended without encoding, e.g. host h
     * and port 25 give "<PROTOCOL>://h:25?from=RAW(...)".
     */
    private String buildMailUrl(MailProperties mailProperties, String emailTo, String contentType, String ccEmails) {
        StringBuilder mailUrlBuilder = new StringBuilder();
        mailUrlBuilder
            .append(mailProperties.getMailProtocol().name())
            .append("://")
            .append(mailProperties.getSmtpHost())
            .append(":")
            .append(mailProperties.getSmtpPort())
            .append("?from=RAW(")
            .append(mailProperties.getEmailFrom())
            .append(")&to=RAW(")
            .append(emailTo)
            .append(")");
        if (StringUtils.isNotBlank(ccEmails)) {
            mailUrlBuilder.append("&cc=RAW(")
                .append(ccEmails)
                .append(")");
        }

        // A blank content type falls back to text/html.
        String finalizedContentType = StringUtils.isNotBlank(contentType) ? contentType : DEFAULT_CONTENT_TYPE;
        mailUrlBuilder.append("&contentType=")
            .append(finalizedContentType)
            .append("&mail.smtp.starttls.enable=")
            .append(mailProperties.isEnableStartTLS());

        String username = mailProperties.getSmtpUsername();
        // Username and password are added only for a non-blank username; RAW() keeps characters
        // such as '&', '+' or '%' of the password as they are.
        if (StringUtils.isNotBlank(username)) {
            String password = mailProperties.getSmtpPassword();
            mailUrlBuilder
                .append("&username=")
                .append(username)
                .append("&password=RAW(")
                .append(password)
                .append(")");
        }
        return mailUrlBuilder.toString();
    }
}
