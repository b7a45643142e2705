/*
 * Resends failed integration messages, recorded as alerts, to the message-processing host of the
 * agent that raised them. reprocessMessage is the retry entry point. It gathers the alerts tied to
 * a Reprocess record's correlation id plus the root alert, keeps those still marked
 * CAN_BE_SENT_AGAIN, and resends the first one through resendMessage. It then bumps the record's
 * retry count or deletes the record. resendMessage rebuilds the original request from a saved
 * attachment (a base64 body plus headers) and reads the tracked flow's sender side to pick the
 * endpoint and envelope. It posts through executeRequest and marks the alert WAS_SENT_AGAIN.
 */
package com.garravan.irt.service;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.garravan.integration.common.client.HttpMessageSender;
import com.garravan.integration.common.entity.ConnectionProperties;
import com.garravan.integration.common.entity.message_sender.MessageSendingAdditionalProperties;
import com.garravan.irt.common.dto.criteria.AlertSearchCriteria;
import com.garravan.irt.common.dto.criteria.TrackedObjectSearchCriteria;
import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.BlobStoreEntry;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.cpiobjectmodel.SenderMetadata;
import com.garravan.irt.common.model.supporttool.Alert;
import com.garravan.irt.common.model.supporttool.AlertReprocessingState;
import com.garravan.irt.common.model.supporttool.CpiAlertMetadata;
import com.garravan.irt.common.model.supporttool.Reprocess;
import com.garravan.irt.dao.AgentMapper;
import com.garravan.irt.dao.AlertMapper;
import com.garravan.irt.dao.BlobStoreEntryMapper;
import com.garravan.irt.dao.ReprocessMapper;
import com.garravan.irt.dao.TrackedObjectsMapper;
import com.garravan.irt.hcp.integration.dto.ResendCpiMessageResponse;
import com.garravan.irt.pro.integration.util.IntegrationDirectoryUtils;
import com.garravan.irt.service.supporttool.AlertService;
import com.garravan.irt.util.MessageSendingUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatusCode;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.client.HttpStatusCodeException;

@Slf4j
@Service
public class CpiSupportToolService {

    private final AlertMapper alertMapper;

    private final AgentMapper agentMapper;

    private final BlobStoreEntryMapper blobStoreEntryMapper;

    private final TrackedObjectsMapper trackedObjectsMapper;

    private final ReprocessMapper reprocessMapper;

    private final AlertService alertService;

    private final CpiTestScenarioManagementService cpiTestScenarioManagementService;

    private final HttpMessageSender httpMessageSender;

    /**
     * Path of the bridge flow used for ProcessDirect senders; the real target address travels in
     * the "directuri" header instead of the URL.
     */
    private final String httpToDirectChannelUrl;

    /**
     * Path of the bridge flow used for JMS senders; the queue travels in the "jms" header.
     */
    private final String httpToJmsChannelUrl;

    public CpiSupportToolService(AlertMapper alertMapper, BlobStoreEntryMapper blobStoreEntryMapper, AgentMapper agentMapper,
                                 TrackedObjectsMapper trackedObjectsMapper, ReprocessMapper reprocessMapper, AlertService alertService,
                                 CpiTestScenarioManagementService cpiTestScenarioManagementService, HttpMessageSender httpMessageSender,
                                 @Value("${irt.http-to-direct-channel-url:/IRT/HTTPtoProcessDirect}") String httpToDirectChannelUrl,
                                 @Value("${irt.http-to-jms-channel-url:/IRT/HTTPtoJMS}") String httpToJmsChannelUrl) {
        this.alertMapper = alertMapper;
        this.blobStoreEntryMapper = blobStoreEntryMapper;
        this.agentMapper = agentMapper;
        this.trackedObjectsMapper = trackedObjectsMapper;
        this.reprocessMapper = reprocessMapper;
        this.alertService = alertService;
        this.cpiTestScenarioManagementService = cpiTestScenarioManagementService;
        this.httpMessageSender = httpMessageSender;
        this.httpToDirectChannelUrl = httpToDirectChannelUrl;
        this.httpToJmsChannelUrl = httpToJmsChannelUrl;
    }

    /**
     * REQUIRES_NEW runs each call in its own transaction, so the update or delete of this
     * Reprocess row commits on its own, apart from any caller's transaction.
     */
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public void reprocessMessage(Agent agent, Reprocess reprocess) {
        // Retries are counted before anything is sent; once they reach the maximum, the record is
        // deleted in the else branch without another attempt.
        if (reprocess.getRetries() < reprocess.getMaxReprocessRetries()) {
            AlertSearchCriteria alertSearchCriteria = new AlertSearchCriteria(agent.getOrganizationId());
            alertSearchCriteria.setCorrelationId(reprocess.getCorrelationId());
            List<Alert> alerts = alertMapper.searchByCriteria(alertSearchCriteria);
            // The root alert is the one whose id equals the correlation id. It is appended after
            // the search results, so alerts.get(0) below prefers a searched alert if one survives
            // the filter. The list must be mutable because of this add and the in-place filter.
            Alert rootAlert = alertMapper.getByIdAndOrganizationId(reprocess.getCorrelationId(), agent.getOrganizationId());
            if (rootAlert != null) {
                alerts.add(rootAlert);
            }
            // The record is deleted only when neither correlated alerts nor a root alert exist,
            // since nothing could ever be resent for it.
            if (CollectionUtils.isEmpty(alerts)) {
                // reprocess is needed to be deleted
                log.debug("deleting reprocess object {} because there is no alerts with corresponding correlationId", reprocess);
                reprocessMapper.deleteById(reprocess.getId());
                return;
            }
            // Removes in place every alert not in CAN_BE_SENT_AGAIN. After a successful resend the
            // alert becomes WAS_SENT_AGAIN, so later runs find nothing here.
            CollectionUtils.filter(alerts, alert -> AlertReprocessingState.CAN_BE_SENT_AGAIN.equals(alert.getReprocessingState()));
            if (CollectionUtils.isEmpty(alerts)) {
                log.debug("Alerts with correlationId {} having status 'CAN_BE_SENT_AGAIN' were not found", reprocess.getCorrelationId());
                // Returns without touching retries, so the record stays and is checked again on a
                // later call.
                return;
            }
            try {
                // Only one alert is resent per call, even when several are eligible.
                ResendCpiMessageResponse resendCpiMessageResponse = resendMessage(alerts.get(0).getId(), agent.getOrganizationId());
                // A custom error message means resending is impossible (no sender metadata, or an
                // unsupported component type). The record is removed instead of retried, because a
                // retry would fail the same way.
                if (resendCpiMessageResponse.getCustomErrorMessage() != null) {
                    log.debug("deleting reprocess object because of the reason: {}", resendCpiMessageResponse.getCustomErrorMessage());
                    reprocessMapper.deleteById(reprocess.getId());
                } else {
                    reprocess.setRetries(reprocess.getRetries() + 1);
                    reprocessMapper.update(reprocess);
                    log.debug("Message was sent again. Reprocess finished for {}", reprocess);
                }
            } catch (Exception ex) {
                log.error(String.format("Cannot resend message %s: ", reprocess.toString()), ex);
                reprocess.setRetries(reprocess.getRetries() + 1);
                reprocessMapper.update(reprocess);
                log.debug("reprocess finished for {}", reprocess);
            }
        } else {
            log.debug("deleting reprocess object {} because there were already {} attempts", reprocess, reprocess.getRetries());
            reprocessMapper.deleteById(reprocess.getId());
        }
    }

    /**
     * Throws ApplicationException when the alert is not resendable or its tracked object or saved
     * attachment cannot be resolved. Returns a response carrying only a custom error message when
     * no sender is found or the component type is unsupported, and leaves the alert state
     * unchanged in those cases.
     */
    public ResendCpiMessageResponse resendMessage(String alertId, String organizationId) throws Exception {
        log.debug("#resendMessage(String alertId, String organizationId): {}, {}", alertId, organizationId);
        ResendCpiMessageResponse resendCpiMessageResponse = new ResendCpiMessageResponse();
        Alert alert = alertService.getAlertById(alertId, organizationId, false);
        if (!AlertReprocessingState.CAN_BE_SENT_AGAIN.equals(alert.getReprocessingState())) {
            throw new ApplicationException(
                    String.format("Alert has processingState %s so it is impossible to send the message again", alert.getReprocessingState())
            );
        }
        // The agent comes from the alert's own additional data, not from the agent passed to
        // reprocessMessage, so the request goes to the system that produced the alert.
        Agent agent = agentMapper.getById(alert.getDeserializedAdditionalData().getAgentId());
        // Assumes CPI alert metadata; any other metadata type fails this cast with
        // ClassCastException.
        CpiAlertMetadata alertMetadata = (CpiAlertMetadata) alert.getConcreteAlertMetadata();
        String integrationFlowName = alertMetadata.getScenarioMetadata().getIntegrationFlowName();

        TrackedObjectSearchCriteria trackedObjectSearchCriteria = new TrackedObjectSearchCriteria(organizationId);
        trackedObjectSearchCriteria.setAgentId(agent.getId());
        // Only the latest, not-deleted version of the flow counts; zero or several matches by name
        // are rejected below.
        trackedObjectSearchCriteria.setIsLastObjects(true);
        trackedObjectSearchCriteria.setIsDeleted(false);
        trackedObjectSearchCriteria.setObjectNames(Collections.singletonList(integrationFlowName));
        List<TrackedObject> trackedObjects = trackedObjectsMapper.searchByCriteria(trackedObjectSearchCriteria);
        if (CollectionUtils.isEmpty(trackedObjects)) {
            throw new ApplicationException(String.format("Cannot find the latest not deleted Tracked Object with name %s", integrationFlowName));
        }
        if (CollectionUtils.size(trackedObjects) > 1) {
            throw new ApplicationException(String.format(
                    "Found %d latest not deleted Tracked Objects with name %s, but only 1 was expected",
                    CollectionUtils.size(trackedObjects),
                    integrationFlowName
            ));
        }
        TrackedObject trackedObject = trackedObjects.get(0);

        // The restart payload attachment holds the saved body and headers; without it there is
        // nothing to rebuild the request from.
        if (alertMetadata.getMessageMetadata().getRestartPayloadAttachmentId() == null) {
            throw new ApplicationException("This alert doesn't have 'IRTSAVE' attachment. So it is impossible to resend a message");
        }
        BlobStoreEntry irtSaveStoreEntry = blobStoreEntryMapper.getByIdAndOrganizationId(alertMetadata.getMessageMetadata().getRestartPayloadAttachmentId(), alert.getOrganizationId());
        // The payload must be decompressed before it is parsed as a JSON map of string keys to
        // string values.
        irtSaveStoreEntry.decompress();
        Map<String, String> irtSaveAttachmentMap = new ObjectMapper().readValue(irtSaveStoreEntry.getPayload(), Map.class);
        String bodyBase64 = irtSaveAttachmentMap.get("body");
        // The "body" entry is base64 text; it is decoded and read as UTF-8 to get the original
        // message body.
        String decodedBody = new String(Base64.getDecoder().decode(bodyBase64), StandardCharsets.UTF_8);

        HttpHeaders httpHeaders = new HttpHeaders();
        // Copies the saved entries as request headers, except the body, the script keys, every
        // Camel* key, and SAP_* keys other than SAP_MplCorrelationId. For example, "Content-Type"
        // is copied, "SAP_Sender" is skipped, and "SAP_MplCorrelationId" is copied.
        for (Map.Entry<String, String> entry : irtSaveAttachmentMap.entrySet()) {
            String key = entry.getKey();
            if (
                    key.equals("body")
                            || key.equals("functionName")
                            || key.equals("scriptFile")
                            || key.equals("scriptFileType")
                            || key.startsWith("Camel")
                            || (key.startsWith("SAP_") && !key.equals("SAP_MplCorrelationId"))) {
                continue;
            }
            httpHeaders.add(key, entry.getValue());
        }
        // Links the resent message to the root alert's id, or to this alert's own id when no root
        // alert exists. HttpHeaders.add appends, so a copied SAP_MplCorrelationId stays alongside
        // this value.
        Alert rootAlert = alertMapper.getById(alert.getCorrelationId());
        if (rootAlert != null) {
            httpHeaders.add("SAP_MplCorrelationId", rootAlert.getId());
        } else {
            httpHeaders.add("SAP_MplCorrelationId", alert.getId());
        }

        // The tracked object's payload is the flow source. Parsing it fills senderMetadataList;
        // the last list argument is created here and then discarded.
        BlobStoreEntry payload = blobStoreEntryMapper.getById(trackedObject.getPayloadId());
        payload.decompress();
        List<SenderMetadata> senderMetadataList = new ArrayList<>();
        cpiTestScenarioManagementService.parseAndCheckSenderSideInTheSourceIFlow(
                payload.getPayload(),
                trackedObject.getName(),
                senderMetadataList,
                new ArrayList<>()
        );
        // Returns before any request is sent and without changing the alert state;
        // reprocessMessage then deletes its record.
        if (CollectionUtils.isEmpty(senderMetadataList)) {
            resendCpiMessageResponse.setCustomErrorMessage(String.format("Cannot find senderMetadata for Tracked Object %s", trackedObject.getName()));
            return resendCpiMessageResponse;
        }
        // Base address of the runtime, built from the agent's protocol, its message-processing
        // host and its port.
        String iflmapUrl = Agent.buildUrl(agent.getProtocol(), agent.getDeserializedAdditionalData().getMessageProcessingHost(), agent.getPort());
        ConnectionProperties connectionProperties = IntegrationDirectoryUtils.extractConnectionPropertiesFromAgentUsingPlatformType(agent);
        // Only the first sender found is used to choose the endpoint.
        SenderMetadata senderMetadata = senderMetadataList.get(0);
        boolean csrfProtected = senderMetadata.isCsrfProtected();
        switch (senderMetadata.getComponentType()) {
            case "SOAP" -> {
                // SOAP senders are reached under /cxf. A sender path of "/orders" gives iflmapUrl
                // + "/cxf/orders", and the decoded body is wrapped in a SOAP envelope body.
                String url = String.format("%s/cxf%s", iflmapUrl, senderMetadata.getUrl());
                String requestBody = String.format(
                        "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">\n" +
                                "\t<soapenv:Body>\n" +
                                "%s\t</soapenv:Body>\n" +
                                "</soapenv:Envelope>",
                        decodedBody
                );
                HttpEntity<byte[]> request = new HttpEntity<>(requestBody.getBytes(StandardCharsets.UTF_8), httpHeaders);
                resendCpiMessageResponse = executeRequest(url, connectionProperties, request, agent, csrfProtected);
            }
            case "IDOC" -> {
                String url = String.format("%s/cxf%s", iflmapUrl, senderMetadata.getUrl());
                String messageIdHeader = "";
                // When the saved map has SapMessageIdEx, its lowercased value goes into a SOAP
                // messageId header with a "uuid:" prefix. Otherwise the header element is sent
                // empty.
                if (irtSaveAttachmentMap.containsKey("SapMessageIdEx")) {
                    messageIdHeader = String.format(
                            "\t\t<msgID:messageId xmlns:msgID=\"http://www.sap.com/webas/640/soap/features/messageId/\">uuid:%s</msgID:messageId>%n",
                            irtSaveAttachmentMap.get("SapMessageIdEx").toLowerCase()
                    );
                }
                String requestBody = String.format(
                        "<soap-env:Envelope xmlns:soap-env=\"http://schemas.xmlsoap.org/soap/envelope/\">%n" +
                                "\t<soap-env:Header>%n" +
                                "%s\t</soap-env:Header>%n" +
                                "\t<soap-env:Body>%n" +
                                "%s\t</soap-env:Body>%n" +
                                "</soap-env:Envelope>",
                        messageIdHeader,
                        decodedBody
                );
                HttpEntity<byte[]> request = new HttpEntity<>(requestBody.getBytes(StandardCharsets.UTF_8), httpHeaders);
                resendCpiMessageResponse = executeRequest(url, connectionProperties, request, agent, csrfProtected);
            }
            case "HTTPS" -> {
                // HTTPS senders get the decoded body as-is under /http plus the sender path.
                String url = String.format("%s/http%s", iflmapUrl, senderMetadata.getUrl());
                HttpEntity<byte[]> request = new HttpEntity<>(decodedBody.getBytes(StandardCharsets.UTF_8), httpHeaders);
                resendCpiMessageResponse = executeRequest(url, connectionProperties, request, agent, csrfProtected);
            }
            case "ProcessDirect" -> {
                // ProcessDirect cannot be called over HTTP directly, so the request goes to the
                // configured bridge flow and the sender address rides in the "directuri" header.
                String url = String.format("%s/http%s", iflmapUrl, httpToDirectChannelUrl);
                httpHeaders.add("directuri", senderMetadata.getUrl());
                HttpEntity<byte[]> request = new HttpEntity<>(decodedBody.getBytes(StandardCharsets.UTF_8), httpHeaders);
                resendCpiMessageResponse = executeRequest(url, connectionProperties, request, agent, csrfProtected);
            }
            case "JMS" -> {
                // JMS uses the same bridge pattern, with the queue name in the "jms" header.
                String url = String.format("%s/http%s", iflmapUrl, httpToJmsChannelUrl);
                httpHeaders.add("jms", senderMetadata.getUrl());
                HttpEntity<byte[]> request = new HttpEntity<>(decodedBody.getBytes(StandardCharsets.UTF_8), httpHeaders);
                resendCpiMessageResponse = executeRequest(url, connectionProperties, request, agent, csrfProtected);
            }
            default -> {
                resendCpiMessageResponse.setCustomErrorMessage(String.format("It is not possible to resend a message for ComponentType %s", senderMetadata.getComponentType()));
                return resendCpiMessageResponse;
            }
        }
        // Reached only after a request returned. A 5xx answer also lands here because
        // executeRequest returns it, while a 4xx throws and leaves the alert state unchanged.
        alert.setReprocessingState(AlertReprocessingState.WAS_SENT_AGAIN);
        alertMapper.update(alert);
        return resendCpiMessageResponse;
    }

    /**
     * Posts the prepared request and reports the body, status and correlation headers. Only 4xx
     * errors propagate; other HttpStatusCodeException statuses are turned into a normal response.
     */
    private ResendCpiMessageResponse executeRequest(
            String url,
            ConnectionProperties connectionProperties,
            HttpEntity<byte[]> request,
            Agent agent,
            boolean csrfProtected
    ) {
        ResendCpiMessageResponse resendCpiMessageResponse = new ResendCpiMessageResponse();
        // CSRF handling for the send depends on the flag read from the sender metadata.
        MessageSendingAdditionalProperties additionalProperties = MessageSendingUtils.createMessageSendingAdditionalPropertiesByAgent(agent, null, csrfProtected);
        HttpHeaders responseHeaders;
        String responseBody;
        HttpStatusCode httpStatus;
        try {
            ResponseEntity<String> responseEntity = httpMessageSender.sendMessage(connectionProperties, url, HttpMethod.POST, request, additionalProperties);
            responseHeaders = responseEntity.getHeaders();
            responseBody = responseEntity.getBody();
            httpStatus = responseEntity.getStatusCode();
        } catch (HttpStatusCodeException ex) {
            // A 4xx is rethrown so the caller treats it as a failed attempt; other error statuses
            // fall through and are reported with their headers and body.
            if (ex.getStatusCode().is4xxClientError()) {
                throw ex;
            }
            responseHeaders = ex.getResponseHeaders();
            responseBody = ex.getResponseBodyAsString();
            httpStatus = ex.getStatusCode();
        }

        resendCpiMessageResponse.setBody(responseBody);
        // Both ids come from the runtime's response headers; getFirst yields null when a header is
        // absent.
        resendCpiMessageResponse.setCorrelationId(responseHeaders.getFirst("SAP_MplCorrelationId"));
        resendCpiMessageResponse.setMessageProcessingLogId(responseHeaders.getFirst("SAP_MessageProcessingLogID"));
        resendCpiMessageResponse.setHttpStatus(httpStatus);
        return resendCpiMessageResponse;
    }
}
