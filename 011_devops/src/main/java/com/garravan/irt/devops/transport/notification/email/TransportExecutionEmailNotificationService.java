/*
 * Sends an HTML email when a transport process finishes, but only if the landscape's notification
 * config enables it and the process has a creator. The creator and each ticket assignee with a
 * non-blank email become To recipients. The landscape's extra addresses become CC, unless an
 * address is already a recipient. Each address is resolved through the user facade, and only an
 * existing, active user is mailed. The subject and body are built from fixed format strings, a
 * process title chosen by process type, and the transport's stored error message.
 */
package com.garravan.irt.devops.transport.notification.email;

import com.garravan.irt.common.facade.UserServiceFacade;
import com.garravan.irt.common.model.User;
import com.garravan.irt.common.model.transport.Transport;
import com.garravan.irt.devops.transport.transportprocess.domain.TransportProcessType;
import com.garravan.irt.email.factory.EmailSenderFactory;
import com.garravan.irt.service.MailPropertiesService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
@Slf4j
public class TransportExecutionEmailNotificationService extends AbstractEmailNotificationService {

    /**
     * The arguments in order are the process title, the technical transport id, and either " with
     * failures" or an empty string. For example, IMPORT on transport T1 with an error message
     * gives "Import process of T1 was completed with failures".
     */
    private static final String EMAIL_SUBJECT = "%s of %s was completed%s";

    private static final String EMAIL_TEMPLATE =
        "%s was completed%s for transport %s.<br>" +
        "%s" +
        "Details: %s<br>" +
        "<br>%s";

    private final UserServiceFacade userServiceFacade;
    /**
     * Base URL from report.url, put in front of the transport link in the body.
     */
    private final String contextUrl;

    public TransportExecutionEmailNotificationService(
        UserServiceFacade userServiceFacade,
        EmailSenderFactory emailSenderFactory,
        MailPropertiesService mailPropertiesService,
        @Value("${report.url}") String contextUrl
    ) {
        super(emailSenderFactory, mailPropertiesService);
        this.userServiceFacade = userServiceFacade;
        this.contextUrl = contextUrl;
    }

    void sendEmailNotificationIfNeeds(Transport transport, TransportProcessType transportProcessType, String transportProcessCreatorTechnicalId) {
        log.debug(
            "#sendEmailNotificationIfNeeds: transport={}, transportProcessType={}, transportProcessCreatorTechnicalId={}",
            transport,
            transportProcessType,
            transportProcessCreatorTechnicalId
        );
        if (!checkIfNotificationShouldBeSent(transport, transportProcessCreatorTechnicalId)) {
            log.trace("Skipped email notification for transport process completion. Transport id: {}", transport.getId());
            return;
        }

        // Holds the email returned by the user lookup, not the raw input string.
        List<String> recipientsList = new ArrayList<>();

        // The creator id goes through the same email-based user lookup as the assignees.
        addEmailToRecipientsList(recipientsList, transportProcessCreatorTechnicalId);

        transport.getTickets()
            .stream()
            .filter(ticket -> StringUtils.isNotBlank(ticket.getAssigneeEmail()))
            .forEach(ticket -> addEmailToRecipientsList(recipientsList, ticket.getAssigneeEmail()));

        List<String> ccList = new ArrayList<>();

        // Copy of the To recipients taken before CC is built, so a configured CC address equal to
        // a recipient's email is dropped instead of being listed twice.
        Set<String> emailsToExcludeFromCc = new HashSet<>(recipientsList);

        transport.getLandscape()
            .getDeserializedAdditionalData()
            .getEmailNotificationConfig()
            .getAdditionalEmailsToInformAboutExecution()
            .forEach(emailForCcList -> addEmailToRecipientsList(ccList, emailForCcList, emailsToExcludeFromCc));

        if (recipientsList.isEmpty() && ccList.isEmpty()) {
            log.debug(
                "Skipped email notification for transport process completion due to the empty recipients and cc list. Transport id: {}",
                transport.getId()
            );
            return;
        }
        // When nobody resolved as a To recipient, the CC list moves to To. For example, an empty
        // To and CC [a, b] become To [a, b] and an empty CC, so no email goes out with only CC
        // addresses.
        if (recipientsList.isEmpty()) {
            recipientsList.addAll(ccList);
            ccList.clear();
        }

        sendEmail(
            buildEmailSubject(transport, transportProcessType),
            recipientsList,
            ccList,
            buildEmailBody(transport, transportProcessType)
        );
    }

    private void addEmailToRecipientsList(List<String> recipientsList, String targetUserEmail) {
        addEmailToRecipientsList(recipientsList, targetUserEmail, null);
    }

    /**
     * Looks the address up as a user and adds the user's stored email only when four things hold:
     * the user exists, is active, is not the "superUser" entry, and the raw input is not in
     * emailsToExclude. A null or empty exclusion set excludes nothing.
     */
    private void addEmailToRecipientsList(List<String> recipientsList, String targetUserEmail, Set<String> emailsToExclude) {
        User targetUser = userServiceFacade.getUserWithRolesByEmail(targetUserEmail);
        if (targetUser != null &&
            targetUser.isActive() &&
            !targetUser.getEmail().equals("superUser") &&
            (CollectionUtils.isEmpty(emailsToExclude) || !emailsToExclude.contains(targetUserEmail))) {
            recipientsList.add(targetUser.getEmail());
        }
    }

    private String buildEmailSubject(Transport transport, TransportProcessType transportProcessType) {
        return String.format(
            EMAIL_SUBJECT,
            buildProcessTitleFromTransportProcessType(transportProcessType),
            transport.getTechnicalTransportId(),
            StringUtils.isNotBlank(transport.getDeserializedAdditionalData().getTransportProcessErrorMessage()) ? " with failures" : ""
        );
    }

    private String buildEmailBody(Transport transport, TransportProcessType transportProcessType) {
        // Computed once here. A blank or whitespace-only error message counts as no failure, which
        // matches the subject's check.
        boolean transportProcessHasErrors = StringUtils.isNotBlank(transport.getDeserializedAdditionalData().getTransportProcessErrorMessage());
        // Each newline in the error message becomes <br> so the HTML body keeps its line breaks,
        // and the last argument is the fixed sign-off.
        return String.format(
            EMAIL_TEMPLATE,
            buildProcessTitleFromTransportProcessType(transportProcessType),
            transportProcessHasErrors ? " with failures" : "",
            transport.getTechnicalTransportId(),
            transportProcessHasErrors ?
                String.format(
                    "Errors: <br>%s<br>",
                    transport.getDeserializedAdditionalData().getTransportProcessErrorMessage().replaceAll("\\n", "<br>")
                ) :
                "",
            buildTransportLink(transport),
            "Regards,<br>Garravan"
        );
    }

    /**
     * The landscape's enable flag is checked first, so the creator is checked only when the
     * feature is on. A false result skips the whole send.
     */
    private boolean checkIfNotificationShouldBeSent(Transport transport, String transportProcessCreatorTechnicalId) {
        if (!transport.getLandscape()
            .getDeserializedAdditionalData()
            .getEmailNotificationConfig()
            .isEnableForTransportProcessCompletion()) {
            return false;
        }
        if (StringUtils.isBlank(transportProcessCreatorTechnicalId)) {
            // no notification when the process has no creator
            return false;
        }
        return true;
    }

    private String buildProcessTitleFromTransportProcessType(TransportProcessType transportProcessType) {
        switch (transportProcessType) {
            case IMPORT:
            case BATCH_IMPORT:
                return "Import process";
            case ROLLBACK:
            case BATCH_ROLLBACK:
                return "Rollback process";
            case TRANSPORT_PROCESS_COMPLETION:
                return "Complete import process";
            case PI_FILE_OR_CTS_TRANSPORTS_CHECK_IMPORT:
                return "Check import process";
            case PI_ID_WS_IMPORT_WITHOUT_CHANGELIST_ACTIVATION:
            case PI_ID_WS_BATCH_IMPORT_WITHOUT_CHANGELIST_ACTIVATION:
                return "PI Integration Directory import process without changelist activation";
            case PI_ID_WS_IMPORT_CHANGELIST_ACTIVATION:
                return "PI Integration Directory changelist activation process";
            // A process type not listed here throws. This happens while the subject is built,
            // after the recipients are resolved and before anything is sent.
            default:
                throw new IllegalArgumentException("Unexpected transport process type: " + transportProcessType);
        }
    }

    /**
     * Produces an anchor to contextUrl#/devops/transport/{technicalId}, with the id also used as
     * the link text.
     */
    private String buildTransportLink(Transport transport) {
        return String.format(
            "<a href='%s#/devops/transport/%s'>%s</a>",
            contextUrl,
            transport.getTechnicalTransportId(),
            transport.getTechnicalTransportId()
        );
    }
}
