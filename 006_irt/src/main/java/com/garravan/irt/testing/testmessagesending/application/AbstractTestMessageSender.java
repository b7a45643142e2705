/*
 * Shared groundwork for platform-specific test message senders: building the HTTP headers of a
 * replayed message and recording a failed send. prepareHttpHeaders takes only the
 * TRACE_MESSAGE_HEADER properties captured with the inbound message, passes them through the
 * header filter, then adjusts them per platform. For CPI it adds the correlation id and, when
 * configured, copies of chosen trace headers under a GarravanHeader_ prefix. Subclasses receive
 * the blob store and message run DAOs through the protected constructor.
 */
package com.garravan.irt.testing.testmessagesending.application;

import com.garravan.commons.Utils;
import com.garravan.irt.common.model.AbstractMessageProperty;
import com.garravan.irt.common.model.IntegrationObject;
import com.garravan.irt.common.model.Message;
import com.garravan.irt.common.model.MessageRun;
import com.garravan.irt.common.model.PropertyType;
import com.garravan.irt.common.model.RunStepProperty;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.common.model.enumeration.RunStatus;
import com.garravan.irt.common.utils.HttpHeadersFilterUtils;
import com.garravan.irt.dao.daowrapper.BlobStoreEntryDao;
import com.garravan.irt.dao.daowrapper.MessageRunDao;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.springframework.http.HttpHeaders;

@Slf4j
public abstract class AbstractTestMessageSender {

    protected final BlobStoreEntryDao blobStoreEntryDao;
    protected final MessageRunDao messageRunDao;

    protected AbstractTestMessageSender(BlobStoreEntryDao blobStoreEntryDao,
                                        MessageRunDao messageRunDao) {
        this.blobStoreEntryDao = blobStoreEntryDao;
        this.messageRunDao = messageRunDao;
    }

    HttpHeaders prepareHttpHeaders(Platform platform,
                                   String correlationIdHeader,
                                   Message.AdditionalData inboundMessageAdditionalData,
                                   IntegrationObject.TestConfiguration testConfiguration) {
        // Only properties typed TRACE_MESSAGE_HEADER can become request headers; other trace
        // property types are ignored here.
        List<RunStepProperty> traceMessageHeaders = Message.AdditionalData.deserializeTraceMessageProperties(inboundMessageAdditionalData.getSerializedTraceMessageProperties()).stream()
                .filter(runStepProperty -> PropertyType.TRACE_MESSAGE_HEADER.equals(runStepProperty.getPropertyType()))
                .collect(Collectors.toList());
        Map<String, String> traceMessageHeadersMap = Utils.buildMapFromList(traceMessageHeaders, AbstractMessageProperty::getName, AbstractMessageProperty::getValue);
        HttpHeaders httpHeaders = HttpHeadersFilterUtils.filterHeaders(traceMessageHeadersMap);
        // Platforms other than CPI and API_MANAGEMENT get the filtered trace headers unchanged.
        switch (platform) {
            case CPI:
                // set replaces any captured header of the same name, so the correlation id passed
                // by the caller takes precedence over the recorded one.
                httpHeaders.set("SAP_MplCorrelationId", correlationIdHeader);
                HttpHeaders garravanHeadersToSendForcibly = getGarravanHeadersToSendForcibly(testConfiguration, traceMessageHeadersMap);
                if (!garravanHeadersToSendForcibly.isEmpty()) {
                    // putAll replaces same-named headers, but the GarravanHeader_ prefix keeps the
                    // forced copies from overwriting the correlation header set just before.
                    httpHeaders.putAll(garravanHeadersToSendForcibly);
                }
                break;
            case API_MANAGEMENT:
                // Headers whose name starts with ApiProxyTesting, in any letter case, name the
                // path suffix, query string and method of the test request. They are stripped so
                // they are not forwarded to the proxy.
                httpHeaders.entrySet().removeIf(entry -> StringUtils.startsWithIgnoreCase(entry.getKey(), "ApiProxyTesting"));
                break;
        }
        log.debug("Http headers which will be sent in the request: {}", StringUtils.join(httpHeaders.keySet(), ", "));
        return httpHeaders;
    }

    /**
     * Stores the full stack trace as the error message, marks the run SENT_WITH_ERROR and records
     * the correlation id that was used. The correlation id is set on the deserialized additional
     * data, and serializeAdditionalData runs after that and before update so that the change is
     * part of what is stored.
     */
    void logErrorAndUpdateMessageRun(String inboundMessageId,
                                     String testRunId,
                                     Exception ex,
                                     String correlationIdHeader,
                                     boolean batchMode) {
        String errorMessage = String.format("Error occurred while sending message %s for test run %s: %s", inboundMessageId, testRunId, ExceptionUtils.getStackTrace(ex));
        log.error(errorMessage, ex);
        MessageRun messageRun = messageRunDao.selectByTestRunIdAndInboundMessageId(testRunId, inboundMessageId, batchMode);
        messageRun.setErrorMessage(errorMessage);
        messageRun.setRunStatus(RunStatus.SENT_WITH_ERROR);
        messageRun.getDeserializedAdditionalData().setCorrelationId(correlationIdHeader);
        messageRun.serializeAdditionalData();
        messageRunDao.update(messageRun, batchMode);
    }

    /**
     * Empty unless the test configuration enables forced headers. A configured header missing from
     * the inbound trace is skipped. One found is renamed, e.g. "Foo" is sent as "GarravanHeader_Foo".
     */
    private HttpHeaders getGarravanHeadersToSendForcibly(IntegrationObject.TestConfiguration testConfiguration, Map<String, String> traceMessageHeadersMap) {
        HttpHeaders garravanHeadersToSendForcibly = new HttpHeaders();
        if (!testConfiguration.isDefineHeadersFromInboundMessageToSendForcibly()) {
            return garravanHeadersToSendForcibly;
        }
        for (String header : testConfiguration.getHeadersToSendForcibly()) {
            String value = traceMessageHeadersMap.get(header);
            if (value == null) {
                continue;
            }
            // set overwrites, so a header name listed twice in the configuration yields a single
            // header.
            garravanHeadersToSendForcibly.set(String.format("GarravanHeader_%s", header), value);
        }
        return garravanHeadersToSendForcibly;
    }
}
