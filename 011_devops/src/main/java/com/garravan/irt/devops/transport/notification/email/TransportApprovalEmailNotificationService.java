/*
 * Decides whether a transport's approval state warrants a mail, picks the recipients from the
 * status and sends one HTML mail through the inherited sendEmail. A waiting transport goes to the
 * reviewers of every landscape item that requires approval, and an approved or rejected one goes
 * to its creator. Any other status, a missing landscape or additional data, or a disabled flag
 * sends nothing. The subject and the body both name the transport by its technical id, and the
 * body links to its page under the configured base URL.
 */
package com.garravan.irt.devops.transport.notification.email;

import com.garravan.irt.common.model.LandscapeItem;
import com.garravan.irt.common.model.enumeration.TransportStatus;
import com.garravan.irt.common.model.transport.Transport;
import com.garravan.irt.email.factory.EmailSenderFactory;
import com.garravan.irt.service.MailPropertiesService;

import java.util.ArrayList;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Mails the reviewers when a transport waits for approval, and the transport creator when the
 * approval ends (approved or rejected). Only landscapes that enable approval notifications send.
 */
@Service
@Slf4j
public class TransportApprovalEmailNotificationService extends AbstractEmailNotificationService {

    /**
     * Filled with the technical transport id and the state text: id T1 with state was approved
     * gives Transport T1 was approved.
     */
    private static final String EMAIL_SUBJECT = "Transport %s %s";

    /**
     * Placeholders in order: the technical id, the state text, the HTML link and the closing
     * signature.
     */
    private static final String EMAIL_TEMPLATE =
        "Transport %s %s.<br>" +
        "Details: %s<br>" +
        "<br>%s";

    /**
     * Base for the link in the body; the transport page is reached by appending a hash route
     * ending in the technical id.
     */
    private final String contextUrl;

    public TransportApprovalEmailNotificationService(
        EmailSenderFactory emailSenderFactory,
        MailPropertiesService mailPropertiesService,
        @Value("${report.url}") String contextUrl
    ) {
        super(emailSenderFactory, mailPropertiesService);
        this.contextUrl = contextUrl;
    }

    /**
     * Package-private, so only callers in this package can trigger the mail; the landscape check
     * below runs before any recipient is collected.
     */
    void sendEmailNotificationIfNeeds(Transport transport) {
        log.debug("#sendEmailNotificationIfNeeds: transport={}", transport);
        if (transport.getLandscape() == null
            || transport.getLandscape().getDeserializedAdditionalData() == null
            || !transport.getLandscape().getDeserializedAdditionalData().getEmailNotificationConfig().isEnableForApprovalActions()) {
            log.trace("Skipped email notification for transport approval. Transport id: {}", transport.getId());
            return;
        }

        String stateText;
        List<String> recipientsList = new ArrayList<>();
        // Reviewer lists are merged in landscape item order; blanks are dropped and a repeated
        // entry is kept once. For example, item lists [r1, r2] and [r2, r3] give [r1, r2, r3].
        if (TransportStatus.WAITING_FOR_APPROVAL.equals(transport.getStatus())) {
            stateText = "is waiting for your approval";
            for (LandscapeItem landscapeItem : transport.getLandscape().getLandscapeItems()) {
                if (landscapeItem.isRequireApproval()) {
                    landscapeItem.getDeserializedAdditionalData().getReviewerEmails().stream()
                        .filter(StringUtils::isNotBlank)
                        .filter(reviewerEmail -> !recipientsList.contains(reviewerEmail))
                        .forEach(recipientsList::add);
                }
            }
        } else if (TransportStatus.APPROVED.equals(transport.getStatus()) || TransportStatus.REJECTED.equals(transport.getStatus())) {
            stateText = TransportStatus.APPROVED.equals(transport.getStatus()) ? "was approved" : "was rejected";
            // A blank creator leaves the list empty, which the check below turns into a skipped
            // mail.
            if (StringUtils.isNotBlank(transport.getCreatedBy())) {
                recipientsList.add(transport.getCreatedBy());
            }
        } else {
            log.trace("Transport {} has status {}, no approval notification is sent", transport.getId(), transport.getStatus());
            return;
        }

        // Reached when no landscape item requires approval, all reviewer entries are blank, or the
        // creator is blank.
        if (recipientsList.isEmpty()) {
            log.debug("Skipped email notification for transport approval due to the empty recipients list. Transport id: {}", transport.getId());
            return;
        }

        sendEmail(
            String.format(EMAIL_SUBJECT, transport.getTechnicalTransportId(), stateText),
            recipientsList,
            null,
            String.format(
                EMAIL_TEMPLATE,
                transport.getTechnicalTransportId(),
                stateText,
                String.format("<a href='%s#/devops/transport/%s'>%s</a>", contextUrl, transport.getTechnicalTransportId(), transport.getTechnicalTransportId()),
                "Regards,<br>Garravan"
            )
        );
    }
}
