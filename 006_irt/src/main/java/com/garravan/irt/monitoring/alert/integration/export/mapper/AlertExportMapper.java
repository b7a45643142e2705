/*
 * Turns stored alert metadata into the export objects that AlertSerializer writes, with one
 * overload per metadata kind, chosen by the argument's declared type. Each overload first calls
 * fillCommon for type, platform, identifiers, rule, agent and attachments, then copies the fields
 * of its own kind. No method keeps state, so the shared INSTANCE can be used from anywhere.
 */
package com.garravan.irt.monitoring.alert.integration.export.mapper;

import com.garravan.irt.common.model.BlobStoreEntry;
import com.garravan.irt.common.model.supporttool.Alert;
import com.garravan.irt.common.model.supporttool.AlertMetadata;
import com.garravan.irt.common.model.supporttool.ApiManagementAlertMetadata;
import com.garravan.irt.common.model.supporttool.CpiAlertMetadata;
import com.garravan.irt.common.model.supporttool.MetricAlertMetadata;
import com.garravan.irt.common.model.supporttool.ProAlertMetadata;
import com.garravan.irt.common.model.supporttool.Rule;
import com.garravan.irt.monitoring.alert.integration.export.AlertDto;
import com.garravan.irt.monitoring.alert.integration.export.ApiManagementAlert;
import com.garravan.irt.monitoring.alert.integration.export.CpiAlert;
import com.garravan.irt.monitoring.alert.integration.export.MetricAlert;
import com.garravan.irt.monitoring.alert.integration.export.ProAlert;

import java.util.ArrayList;
import java.util.Base64;

/**
 * Builds the export form of an alert from its metadata; the owning alert (parentAlert) gives the
 * common fields, its rule the rule part and its attachments the attachment list.
 */
public interface AlertExportMapper {

    /**
     * An anonymous class with an empty body is enough, since every method has a default.
     */
    AlertExportMapper INSTANCE = new AlertExportMapper() {
    };

    default ProAlert prepareAlertForExport(ProAlertMetadata metadata) {
        ProAlert proAlert = fillCommon(new ProAlert(), metadata);
        proAlert.setErrorMessage(metadata.getErrorMessage());
        proAlert.setSimplifiedErrorMessage(metadata.getSimplifiedErrorMessage());
        proAlert.setErrorHash(metadata.getErrorHash());
        return proAlert;
    }

    /**
     * The scenario and message parts are checked separately; a missing part leaves its fields
     * null, while the error fields are always copied.
     */
    default CpiAlert prepareAlertForExport(CpiAlertMetadata metadata) {
        CpiAlert cpiAlert = fillCommon(new CpiAlert(), metadata);
        if (metadata.getScenarioMetadata() != null) {
            CpiAlertMetadata.ScenarioMetadata scenario = metadata.getScenarioMetadata();
            cpiAlert.setIntegrationFlowId(scenario.getIntegrationFlowId());
            cpiAlert.setIntegrationFlowName(scenario.getIntegrationFlowName());
            cpiAlert.setIntegrationFlowVersion(scenario.getIntegrationFlowVersion());
            cpiAlert.setIntegrationPackageTechnicalName(scenario.getIntegrationPackageTechnicalName());
            cpiAlert.setIntegrationPackageDisplayedName(scenario.getIntegrationPackageDisplayedName());
        }
        if (metadata.getMessageMetadata() != null) {
            CpiAlertMetadata.MessageMetadata message = metadata.getMessageMetadata();
            cpiAlert.setMessageId(message.getMessageId());
            cpiAlert.setLastErrorModelStepId(message.getLastErrorModelStepId());
            cpiAlert.setStatus(message.getStatus());
            cpiAlert.setCustomStatus(message.getCustomStatus());
            cpiAlert.setLogStart(message.getLogStart());
            cpiAlert.setLogEnd(message.getLogEnd());
            cpiAlert.setApplicationMessageId(message.getApplicationMessageId());
            cpiAlert.setSender(message.getSender());
            cpiAlert.setReceiver(message.getReceiver());
            cpiAlert.setAlternateWebLink(message.getAlternateWebLink());
        }
        cpiAlert.setErrorMessage(metadata.getErrorMessage());
        cpiAlert.setSimplifiedErrorMessage(metadata.getSimplifiedErrorMessage());
        cpiAlert.setErrorHash(metadata.getErrorHash());
        return cpiAlert;
    }

    /**
     * Every field is copied as it stands, including the elapsed time worked out when the alert was
     * received.
     */
    default ApiManagementAlert prepareAlertForExport(ApiManagementAlertMetadata metadata) {
        ApiManagementAlert apiManagementAlert = fillCommon(new ApiManagementAlert(), metadata);
        apiManagementAlert.setMessageId(metadata.getMessageId());
        apiManagementAlert.setCurrentSystemTime(metadata.getCurrentSystemTime());
        apiManagementAlert.setClientReceivedStartTime(metadata.getClientReceivedStartTime());
        apiManagementAlert.setTimePassedAfterClientReceivedStartTime(metadata.getTimePassedAfterClientReceivedStartTime());
        apiManagementAlert.setMessageQueryString(metadata.getMessageQueryString());
        apiManagementAlert.setRequestUri(metadata.getRequestUri());
        apiManagementAlert.setApiProxyName(metadata.getApiProxyName());
        apiManagementAlert.setApiProxyRevision(metadata.getApiProxyRevision());
        apiManagementAlert.setApiProxyTrackedObjectGroupId(metadata.getApiProxyTrackedObjectGroupId());
        apiManagementAlert.setFaultName(metadata.getFaultName());
        apiManagementAlert.setErrorContent(metadata.getErrorContent());
        apiManagementAlert.setErrorMessage(metadata.getErrorMessage());
        apiManagementAlert.setSimplifiedErrorMessage(metadata.getSimplifiedErrorMessage());
        apiManagementAlert.setErrorStatusCode(metadata.getErrorStatusCode());
        apiManagementAlert.setErrorHash(metadata.getErrorHash());
        return apiManagementAlert;
    }

    default MetricAlert prepareAlertForExport(MetricAlertMetadata metadata) {
        MetricAlert metricAlert = fillCommon(new MetricAlert(), metadata);
        metricAlert.setErrorMessage(metadata.getErrorMessage());
        metricAlert.setSimplifiedErrorMessage(metadata.getSimplifiedErrorMessage());
        metricAlert.setErrorHash(metadata.getErrorHash());
        return metricAlert;
    }

    private <T extends AlertDto> T fillCommon(T alertDto, AlertMetadata metadata) {
        // Type and platform both come from the metadata's alertType, so they are set even when
        // there is no parent alert.
        alertDto.setAlertType(AlertDto.Type.fromAlertType(metadata.getAlertType()));
        // Example: CPI_METRIC_ALERT falls to the default branch and becomes CPI, the same as CPI
        // message and scenario alerts.
        alertDto.setPlatform(switch (metadata.getAlertType()) {
            case PRO_MESSAGE_ALERT, PRO_SCENARIO_ALERT -> AlertDto.Platform.PRO;
            case API_MGMT_ALERT -> AlertDto.Platform.API_MANAGEMENT;
            default -> AlertDto.Platform.CPI;
        });
        // Taken from the metadata first, so an alert without a parent still has an id; the
        // parent's id below replaces it.
        alertDto.setAlertId(metadata.getAlertId());
        Alert alert = metadata.getParentAlert();
        // Without a parent, only type, platform and alert id are set; rule, agent and attachments
        // stay at their defaults.
        if (alert == null) {
            return alertDto;
        }
        alertDto.setAlertId(alert.getId());
        alertDto.setGroupId(alert.getGroupId());
        alertDto.setRuleId(alert.getRuleId());
        alertDto.setConsumerId(alert.getConsumerId());
        alertDto.setAlertTime(alert.getAlertTime());
        alertDto.setDayOfWeek(alert.getDayOfWeek());
        Rule rule = alert.getRule();
        if (rule != null) {
            AlertDto.RuleMetadata ruleMetadata = new AlertDto.RuleMetadata();
            ruleMetadata.setId(rule.getId());
            // The rule's subject is exported as its title.
            ruleMetadata.setTitle(rule.getSubject());
            ruleMetadata.setCriticality(rule.getCriticality());
            if (rule.getDeserializedAdditionalData().getLabels() != null) {
                // Copied into a new list, so the export object doesn't share the rule's list; null
                // labels leave the field unset.
                ruleMetadata.setLabels(new ArrayList<>(rule.getDeserializedAdditionalData().getLabels()));
            }
            alertDto.setRule(ruleMetadata);
            // The agent's system id is set only when both the consumer and its agent exist.
            if (rule.getConsumer() != null && rule.getConsumer().getAgent() != null) {
                alertDto.setAgentSystemId(rule.getConsumer().getAgent().getSystemId());
            }
        }
        for (BlobStoreEntry blobStoreEntry : alert.getAttachments()) {
            AlertDto.Attachment attachment = new AlertDto.Attachment();
            attachment.setId(blobStoreEntry.getId());
            attachment.setName(blobStoreEntry.getName());
            // The entry name is used as both the name and the file name with extension.
            attachment.setFileNameWithExtension(blobStoreEntry.getName());
            // Only a stored payload is decompressed; an entry without one gets null for both the
            // raw bytes and the Base64 text.
            byte[] payload = blobStoreEntry.getPayload() != null ? blobStoreEntry.getDecompressedPayload() : null;
            attachment.setOriginalPayload(payload);
            // The Base64 text encodes the decompressed bytes, so every three bytes become four
            // characters; the raw bytes are kept beside it.
            attachment.setPayload(payload != null ? Base64.getEncoder().encodeToString(payload) : null);
            alertDto.getAttachments().add(attachment);
        }
        return alertDto;
    }
}
