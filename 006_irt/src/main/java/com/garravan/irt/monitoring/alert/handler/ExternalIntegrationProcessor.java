/*
 * Decides on and sends the e-mail notification of a stored alert, then records the outcome in its
 * notifications status and updates the alert. The rule is taken from the alert or, when only its
 * id is set, loaded and attached. Subject and message come from the rule applied to the alert's
 * export XML, and only a successful conversion sends mail. Every path that does not throw ends in
 * one update of the alert.
 */
package com.garravan.irt.monitoring.alert.handler;

import com.garravan.irt.common.model.supporttool.Alert;
import com.garravan.irt.common.model.supporttool.NotificationsStatus;
import com.garravan.irt.common.model.supporttool.Rule;
import com.garravan.irt.dao.daowrapper.AlertDao;
import com.garravan.irt.monitoring.alert.integration.export.AlertDto;
import com.garravan.irt.service.supporttool.RuleEvaluator;
import com.garravan.irt.service.supporttool.RuleService;

import java.nio.charset.StandardCharsets;
import java.util.List;

import jakarta.mail.internet.MimeMessage;

import lombok.extern.slf4j.Slf4j;

import org.apache.camel.Body;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.mail.javamail.MimeMessageHelper;
import org.springframework.stereotype.Component;

/**
 * Sends the notifications of an alert: an e-mail to the rule's recipients with the rule's subject
 * and message filled from the alert.
 */
@Slf4j
@Component("externalIntegrationProcessor")
public class ExternalIntegrationProcessor {

    private final AlertDao alertDao;
    private final RuleService ruleService;
    private final JavaMailSender javaMailSender;
    /**
     * Empty when report.url is unset; it is only passed on to the subject and message builder.
     */
    private final String serverUrl;
    /**
     * Sender address, taken from configuration or else from the default in the annotation.
     */
    private final String mailFrom;

    public ExternalIntegrationProcessor(AlertDao alertDao,
                                        RuleService ruleService,
                                        JavaMailSender javaMailSender,
                                        @Value("${report.url:}") String serverUrl,
                                        @Value("${irt.monitoring.mail-from:irt@localhost}") String mailFrom) {
        this.alertDao = alertDao;
        this.ruleService = ruleService;
        this.javaMailSender = javaMailSender;
        this.serverUrl = serverUrl;
        this.mailFrom = mailFrom;
    }

    public Alert processExternalIntegrations(@Body Alert alert) throws Exception {
        Rule rule = alert.getRule();
        if (rule == null && alert.getRuleId() != null) {
            // Looks the rule up within the alert's organization and takes the first result; an
            // empty result leaves rule null, which counts as not sent below.
            rule = ruleService.getByIds(List.of(alert.getRuleId()), alert.getOrganizationId()).stream().findFirst().orElse(null);
            alert.setRule(rule);
        }
        // A missing rule, a rule set to skip automatic sending, or blank recipients all mark
        // notifications as not sent without building any message.
        if (rule == null || rule.isDoNotSendNotificationsAutomatically() || StringUtils.isBlank(rule.getMailRecipient())) {
            alert.setNotificationsStatus(NotificationsStatus.NOTIFICATIONS_WERE_NOT_SENT);
        } else {
            RuleEvaluator.ConversionResult conversionResult = RuleEvaluator.buildSubjectAndMessage(
                rule, AlertDto.fromAlert(alert).toXmlDoc(true), serverUrl, alert.getDeserializedAdditionalData().getAgentId()
            );
            // A failed conversion is recorded as not sent instead of thrown; a failing send,
            // however, throws out of this method before the status is set or the alert updated.
            if (conversionResult.isConversionSuccessful()) {
                sendMail(rule, conversionResult.getSubject(), conversionResult.getMessage());
                alert.setNotificationsStatus(NotificationsStatus.NOTIFICATIONS_WERE_SENT);
            } else {
                alert.setNotificationsStatus(NotificationsStatus.NOTIFICATIONS_WERE_NOT_SENT);
            }
        }
        // Persists the notifications status on every path that reaches here.
        alertDao.update(alert, false);
        return alert;
    }

    private void sendMail(Rule rule, String subject, String message) throws Exception {
        MimeMessage mimeMessage = javaMailSender.createMimeMessage();
        MimeMessageHelper helper = new MimeMessageHelper(mimeMessage, false, StandardCharsets.UTF_8.name());
        helper.setFrom(mailFrom);
        // Commas, semicolons and spaces all separate recipients, and runs of them count as one, so
        // "a, b" gives exactly two recipients.
        helper.setTo(StringUtils.split(rule.getMailRecipient(), ",; "));
        helper.setSubject(subject);
        // The mail is sent as HTML when the rule's content type is HTML or unset; any other type
        // sends plain text.
        helper.setText(message, Rule.ContentType.HTML.equals(rule.getDeserializedAdditionalData().getContentType())
            || rule.getDeserializedAdditionalData().getContentType() == null);
        javaMailSender.send(mimeMessage);
    }
}
