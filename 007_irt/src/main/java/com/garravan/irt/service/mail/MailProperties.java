/*
 * Holds the sender, recipient, protocol and SMTP server settings for outgoing mail and checks them
 * in one static validate call. A null object fails at once with an ApplicationException; otherwise
 * every missing setting is collected and reported in a single exception.
 */
package com.garravan.irt.service.mail;

import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.model.enumeration.MailProtocol;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class MailProperties implements Serializable {
    private String emailFrom;
    private String emailTo;
    private MailProtocol mailProtocol;

    //mail server properties
    private String smtpHost;
    /**
     * Not checked by validate, so the no-args constructor's default of 0 passes.
     */
    private int smtpPort;
    private String smtpUsername;
    private String smtpPassword;
    private boolean enableStartTLS;

    /**
     * With isMandatoryEmailTo false a blank emailTo is accepted; every other check still runs.
     */
    public static void validate(MailProperties mailProperties, boolean isMandatoryEmailTo) {
        if (mailProperties == null) {
            throw new ApplicationException("Email properties are not valid. The SMTP server is not configured.");
        }
        List<String> invalidParams = new ArrayList<>();
        if (StringUtils.isBlank(mailProperties.emailFrom)) {
            invalidParams.add("emailFrom");
        }
        if (isMandatoryEmailTo && StringUtils.isBlank(mailProperties.emailTo)) {
            invalidParams.add("emailTo");
        }
        if (mailProperties.mailProtocol == null) {
            invalidParams.add("mailProtocol");
        }

        if (StringUtils.isBlank(mailProperties.smtpHost)) {
            invalidParams.add("smtpHost");
        }
        // A password is required only alongside a non-blank username, so a blank username with a
        // blank password passes, and a password without a username is not flagged.
        if (StringUtils.isNotBlank(mailProperties.smtpUsername) && StringUtils.isBlank(mailProperties.smtpPassword)) {
            invalidParams.add("smtpPassword");
        }
        // For example, a blank emailFrom and a blank smtpHost give a message ending "missing:
        // emailFrom, smtpHost", listed in check order.
        if (CollectionUtils.isNotEmpty(invalidParams)) {
            throw new ApplicationException("Email properties are not valid. The following parameters are missing: " + StringUtils.join(invalidParams, ", "));
        }
    }
}
