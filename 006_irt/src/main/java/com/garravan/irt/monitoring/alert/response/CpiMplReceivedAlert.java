/*
 * Wraps one CPI message processing log, and optionally the runtime artifact it ran under, as a
 * received alert, and copies its data into an Alert that carries a new CpiAlertMetadata. The
 * constructor fixes the alert time and weekday from the log's end time. Callers then fill in the
 * package names, attachment ids and attachments through setters, and set the error information,
 * which also derives the simplified message. Both enrichAlertModel and calculateErrorHash read
 * that simplified message, so the error information should be set before either is called.
 */
package com.garravan.irt.monitoring.alert.response;

import com.garravan.commons.HashBuilder;
import com.garravan.integration.cpi.entity.message_processing.CustomHeaderProperty;
import com.garravan.integration.cpi.entity.message_processing.MessageProcessingLog;
import com.garravan.integration.cpi.entity.message_processing.MessageProcessingLogErrorInformation;
import com.garravan.integration.cpi.entity.runtime_artifacts.IntegrationContent;
import com.garravan.irt.common.model.BlobStoreEntry;
import com.garravan.irt.common.model.supporttool.Alert;
import com.garravan.irt.common.model.supporttool.AlertType;
import com.garravan.irt.common.model.supporttool.CpiAlertMetadata;
import com.garravan.irt.common.model.supporttool.CpiCustomHeader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

import org.apache.commons.collections4.CollectionUtils;

@Getter
public class CpiMplReceivedAlert extends ReceivedAlert {

    private MessageProcessingLog messageProcessingLog;
    /**
     * May be null; in that case enrichAlertModel leaves the scenario metadata unset, while the
     * message metadata is still built from the log.
     */
    private IntegrationContent cpiRuntimeArtifact;
    private MessageProcessingLogErrorInformation messageProcessingLogErrorInformation;
    @Setter
    private String integrationPackageTechnicalName;
    @Setter
    private String integrationPackageDisplayedName;
    @Setter
    private String relatedIntegrationObjectId;
    @Setter
    private String restartPayloadAttachmentId;
    @Setter
    private String firstTracedPayloadAttachmentId;
    @Setter
    private List<BlobStoreEntry> attachments;
    /**
     * Set only in setMessageProcessingLogErrorInformation, so it stays in step with the error
     * information and is null whenever that is null.
     */
    private String simplifiedErrorMessage;

    public CpiMplReceivedAlert(
        MessageProcessingLog messageProcessingLog,
        IntegrationContent cpiRuntimeArtifact
    ) {
        this.messageProcessingLog = messageProcessingLog;
        this.cpiRuntimeArtifact = cpiRuntimeArtifact;

        this.alertTime = this.messageProcessingLog.getLogEnd();
        Calendar cal = Calendar.getInstance();
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        cal.setTime(this.alertTime);
        // DAY_OF_WEEK yields 1 for Sunday through 7 for Saturday, read in the default time zone
        // that Calendar.getInstance uses.
        this.dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
    }

    @Override
    public String getId() {
        // The id joins the message GUID and the formatted log end with a hyphen, so a GUID of
        // "AB12" gives "AB12-" followed by the formatted end time.
        return String.format("%s-%s", messageProcessingLog.getMessageGuid(), ID_DATE_FORMAT.format(messageProcessingLog.getLogEnd()));
    }

    @Override
    public ReceivedAlertType getType() {
        return ReceivedAlertType.CPI_MPL_ALERT;
    }

    public void setMessageProcessingLogErrorInformation(MessageProcessingLogErrorInformation messageProcessingLogErrorInformation) {
        this.messageProcessingLogErrorInformation = messageProcessingLogErrorInformation;
        // The simplified text is recomputed on every call, so replacing or clearing the error
        // information keeps both fields consistent.
        this.simplifiedErrorMessage = messageProcessingLogErrorInformation != null
            ? simplifyErrorText(messageProcessingLogErrorInformation.getErrorMessage())
            : null;
    }

    @Override
    public void enrichAlertModel(Alert alert) {
        // The inherited common enrichment runs first, and the CPI message type set next is what
        // the alert carries afterwards.
        enrichAlertModelCommon(alert);
        alert.setAlertType(AlertType.CPI_MESSAGE_ALERT);
        alert.setCorrelationId(messageProcessingLog.getCorrelationId());

        CpiAlertMetadata cpiAlertMetadata = new CpiAlertMetadata();

        alert.setAlertMetadata(cpiAlertMetadata);
        // Links both ways: the alert holds the metadata, and the metadata points back to its
        // parent alert.
        cpiAlertMetadata.setParentAlert(alert);
        cpiAlertMetadata.setAlertType(AlertType.CPI_MESSAGE_ALERT);
        cpiAlertMetadata.setOrganizationId(alert.getOrganizationId());
        cpiAlertMetadata.setAlertId(alert.getId());
        cpiAlertMetadata.setErrorMessage(messageProcessingLogErrorInformation != null ? messageProcessingLogErrorInformation.getErrorMessage() : null);
        cpiAlertMetadata.setSimplifiedErrorMessage(simplifiedErrorMessage);
        cpiAlertMetadata.setErrorHash(errorHash);

        if (cpiRuntimeArtifact != null) {
            cpiAlertMetadata.setScenarioMetadata(new CpiAlertMetadata.ScenarioMetadata(
                cpiRuntimeArtifact.getId(),
                cpiRuntimeArtifact.getName(),
                cpiRuntimeArtifact.getVersion(),
                integrationPackageTechnicalName,
                integrationPackageDisplayedName,
                relatedIntegrationObjectId
            ));
        }

        List<CpiCustomHeader> cpiCustomHeaders = new ArrayList<>();
        // A null or empty header list leaves cpiCustomHeaders empty rather than null, so the
        // message metadata always receives a list.
        if (CollectionUtils.isNotEmpty(messageProcessingLog.getCustomHeaderProperties())) {
            for (CustomHeaderProperty customHeaderProperty : messageProcessingLog.getCustomHeaderProperties()) {
                cpiCustomHeaders.add(new CpiCustomHeader(cpiAlertMetadata.getId(), customHeaderProperty.getName(), customHeaderProperty.getValue()));
            }
        }

        // The restartable flag is derived rather than stored: a restart payload attachment id of
        // "abc" gives true, and a null id gives false.
        cpiAlertMetadata.setMessageMetadata(new CpiAlertMetadata.MessageMetadata(
            messageProcessingLog.getMessageGuid(),
            messageProcessingLogErrorInformation != null ? messageProcessingLogErrorInformation.getLastErrorModelStepId() : null,
            messageProcessingLog.getStatus(),
            messageProcessingLog.getCustomStatus(),
            messageProcessingLog.getLogLevel(),
            messageProcessingLog.getLogStart(),
            messageProcessingLog.getLogEnd(),
            messageProcessingLog.getApplicationMessageId(),
            messageProcessingLog.getApplicationMessageType(),
            messageProcessingLog.getSender(),
            messageProcessingLog.getReceiver(),
            messageProcessingLog.getAlternateWebLink(),
            restartPayloadAttachmentId != null,
            restartPayloadAttachmentId,
            firstTracedPayloadAttachmentId,
            cpiCustomHeaders
        ));

        // An empty or null attachment list is not copied, so the alert's attachments are only
        // replaced when there is something to add.
        if (CollectionUtils.isNotEmpty(attachments)) {
            alert.setAttachments(attachments);
        }
    }

    public String calculateErrorHash() {
        // Missing parts format as the text "null". For example, flow "OrderFlow" with no error
        // information hashes "OrderFlow;null;null", so alerts with the same flow, failing step and
        // simplified message share one hash.
        String sourceString = String.format("%s;%s;%s",
                                            messageProcessingLog.getIntegrationFlowName(),
                                            messageProcessingLogErrorInformation != null ? messageProcessingLogErrorInformation.getLastErrorModelStepId() : null,
                                            simplifiedErrorMessage
        );
        return HashBuilder.init().append(sourceString).build();
    }
}
