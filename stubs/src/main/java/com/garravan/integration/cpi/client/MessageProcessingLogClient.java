// Stand-in for the SAP client library (com.garravan.integration, not served): the message processing log API, read from the file stand-in of the tenant.
package com.garravan.integration.cpi.client;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.garravan.integration.common.client.BaseClient;
import com.garravan.integration.common.entity.RequestContext;
import com.garravan.integration.common.factory.HttpClientsFactory;
import com.garravan.integration.cpi.entity.AdditionalPayloadEntry;
import com.garravan.integration.cpi.entity.AdditionalPayloadType;
import com.garravan.integration.cpi.entity.criteria.MessageProcessingLogRunStepSearchCriteria;
import com.garravan.integration.cpi.entity.message_processing.MessageProcessingLog;
import com.garravan.integration.cpi.entity.message_processing.MessageProcessingLogErrorInformation;
import com.garravan.integration.cpi.entity.message_processing.MessageProcessingLogRun;
import com.garravan.integration.cpi.entity.message_processing.MessageProcessingLogRunStep;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.apache.commons.lang3.tuple.Pair;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

/**
 * Files of the tenant stand-in ({@code <host>/...}):
 * message-processing-logs/<messageGuid>.json (a log), message-processing-log-runs/<messageGuid>.json
 * (its runs, a list), message-processing-log-run-steps/<runId>.json (the steps of a run, a list),
 * trace-messages/<runId>_<childCount>.json (the trace message of a step), trace-message-payloads/<traceId>
 * (its payload), error-information/<messageGuid>.json, mpl-attachments/<messageGuid>.json (list) with
 * the contents in mpl-attachment-contents/<id>, message-store-entries/<messageGuid>.json (list) with
 * the contents in message-store-entry-contents/<id>.
 */
@Component
public class MessageProcessingLogClient extends BaseClient {

    public static final String MESSAGE_PROCESSING_LOGS = "message-processing-logs";
    public static final String RUNS = "message-processing-log-runs";
    public static final String RUN_STEPS = "message-processing-log-run-steps";
    public static final String TRACE_MESSAGES = "trace-messages";
    public static final String TRACE_MESSAGE_PAYLOADS = "trace-message-payloads";
    public static final String ERROR_INFORMATION = "error-information";
    public static final String ATTACHMENTS = "mpl-attachments";
    public static final String ATTACHMENT_CONTENTS = "mpl-attachment-contents";
    public static final String MESSAGE_STORE_ENTRIES = "message-store-entries";
    public static final String MESSAGE_STORE_ENTRY_CONTENTS = "message-store-entry-contents";

    private static final String TRACE_LOG_LEVEL = "TRACE";
    private static final String PROCESSING_STATUS = "PROCESSING";

    public MessageProcessingLogClient(@Qualifier("httpClientsFactoryForCloudIntegration") HttpClientsFactory httpClientsFactory) {
        super(httpClientsFactory);
    }

    public MessageProcessingLog getMessageProcessingLogByGuid(RequestContext requestContext, String messageGuid) {
        return store().read(host(requestContext), MESSAGE_PROCESSING_LOGS, messageGuid, MessageProcessingLog.class)
            .orElseThrow(() -> notFound(String.format("Message processing log %s", messageGuid)));
    }

    public List<MessageProcessingLog> getMessageProcessingLogsByCorrelationId(RequestContext requestContext, String correlationId) {
        return search(requestContext, mpl -> correlationId != null && correlationId.equals(mpl.getCorrelationId()));
    }

    /**
     * onlyFinished leaves out the logs still being processed.
     */
    public List<MessageProcessingLog> getMessageProcessingLogsByMessageGuids(RequestContext requestContext, Collection<String> messageGuids,
                                                                             boolean onlyFinished) {
        return search(requestContext, mpl -> messageGuids.contains(mpl.getMessageGuid()) && (!onlyFinished || isFinished(mpl)));
    }

    public List<MessageProcessingLog> getMessageProcessingLogsByCorrelationIdsAndIFlowNames(RequestContext requestContext,
                                                                                            Collection<String> correlationIds,
                                                                                            Collection<String> iflowNames) {
        return search(requestContext, mpl -> correlationIds.contains(mpl.getCorrelationId()) && iflowNames.contains(mpl.getIntegrationFlowName()));
    }

    /**
     * Finished logs of the iflow written with log level TRACE that ended at or after the given
     * date.
     */
    public List<MessageProcessingLog> getFinishedMessageProcessingLogsWithTraceLevel(RequestContext requestContext, String iflowTechnicalName,
                                                                                    Date logEndFrom) {
        return getFinishedMessageProcessingLogsWithTraceLevelByIFlowTechnicalNames(requestContext, List.of(iflowTechnicalName), logEndFrom);
    }

    public List<MessageProcessingLog> getFinishedMessageProcessingLogsWithTraceLevelByIFlowTechnicalNames(RequestContext requestContext,
                                                                                                         Collection<String> iflowTechnicalNames,
                                                                                                         Date logEndFrom) {
        return search(requestContext, mpl -> iflowTechnicalNames.contains(mpl.getIntegrationFlowName())
            && TRACE_LOG_LEVEL.equalsIgnoreCase(mpl.getLogLevel())
            && isFinished(mpl)
            && !mpl.getLogEnd().before(logEndFrom));
    }

    /**
     * Logs matching the OData filter that ended at or after the given date; a filter the API would
     * reject throws IllegalArgumentException.
     */
    public List<MessageProcessingLog> getMessageProcessingLogsByFilter(RequestContext requestContext, String filter, Date logEndFrom) {
        Predicate<MessageProcessingLog> predicate = MessageProcessingLogFilter.parse(filter);
        return search(requestContext, mpl -> mpl.getLogEnd() != null && !mpl.getLogEnd().before(logEndFrom) && predicate.test(mpl));
    }

    /**
     * One page (top after skip) of the logs matching the OData filter, each with only the selected
     * fields (comma-separated API names, e.g. "Status,LogEnd"), and the count of all matching
     * logs.
     */
    public Pair<List<MessageProcessingLog>, Integer> getMessageProcessingLogsByFilterWithSelectedResponseFields(RequestContext requestContext,
                                                                                                               int top, int skip, String filter,
                                                                                                               String selectedFields) {
        List<MessageProcessingLog> matching = search(requestContext, MessageProcessingLogFilter.parse(filter));
        Set<String> fields = Arrays.stream(selectedFields.split(","))
            .map(String::trim)
            .filter(field -> !field.isEmpty())
            .map(field -> Character.toLowerCase(field.charAt(0)) + field.substring(1))
            .collect(Collectors.toSet());
        ObjectMapper objectMapper = store().getObjectMapper();
        List<MessageProcessingLog> page = matching.stream()
            .skip(Math.max(skip, 0))
            .limit(Math.max(top, 0))
            .map(mpl -> {
                ObjectNode node = objectMapper.valueToTree(mpl);
                node.retain(fields);
                return objectMapper.convertValue(node, MessageProcessingLog.class);
            })
            .collect(Collectors.toList());
        return Pair.of(page, matching.size());
    }

    /**
     * The runs of a log, the latest first.
     */
    public List<MessageProcessingLogRun> getRunsMetadata(RequestContext requestContext, String messageGuid) {
        List<MessageProcessingLogRun> runs = store().readList(host(requestContext), RUNS, messageGuid, MessageProcessingLogRun.class);
        for (MessageProcessingLogRun run : runs) {
            if (run.getMessageProcessingLogId() == null) {
                run.setMessageProcessingLogId(messageGuid);
            }
        }
        runs.sort(Comparator.comparing(MessageProcessingLogRun::getRunStart, Comparator.nullsLast(Comparator.reverseOrder())));
        return runs;
    }

    /**
     * The steps of a run in the order they were executed.
     */
    public List<MessageProcessingLogRunStep> getRunSteps(RequestContext requestContext, String runId) {
        List<MessageProcessingLogRunStep> runSteps = store().readList(host(requestContext), RUN_STEPS, runId, MessageProcessingLogRunStep.class);
        for (MessageProcessingLogRunStep runStep : runSteps) {
            if (runStep.getRunId() == null) {
                runStep.setRunId(runId);
            }
        }
        runSteps.sort(Comparator.comparing(MessageProcessingLogRunStep::getStepStart, Comparator.nullsLast(Comparator.naturalOrder())));
        return runSteps;
    }

    public MessageProcessingLogRunStep.TraceMessage getTraceMessage(RequestContext requestContext, MessageProcessingLogRunStepSearchCriteria searchCriteria,
                                                                    MessageProcessingLogRunStep runStep) {
        String name = String.format("%s_%s", runStep.getRunId(), runStep.getChildCount());
        MessageProcessingLogRunStep.TraceMessage traceMessage = store()
            .read(host(requestContext), TRACE_MESSAGES, name, MessageProcessingLogRunStep.TraceMessage.class)
            .orElseThrow(() -> notFound(String.format("Trace message of run %s, step %s", runStep.getRunId(), runStep.getChildCount())));
        if (traceMessage.getTraceId() == null) {
            traceMessage.setTraceId(runStep.getTraceId());
        }
        if (searchCriteria == null || !searchCriteria.isInitTraceMessageProperties()) {
            traceMessage.setProperties(new ArrayList<>());
        }
        return traceMessage;
    }

    public byte[] getPayloadForMessage(RequestContext requestContext, String traceId) {
        return store().readBytes(host(requestContext), TRACE_MESSAGE_PAYLOADS, traceId)
            .orElseThrow(() -> notFound(String.format("Payload of trace message %s", traceId)));
    }

    public MessageProcessingLogErrorInformation getErrorInformation(RequestContext requestContext, String messageGuid) {
        return store().read(host(requestContext), ERROR_INFORMATION, messageGuid, MessageProcessingLogErrorInformation.class)
            .orElseThrow(() -> notFound(String.format("Error information of message processing log %s", messageGuid)));
    }

    /**
     * The error text of a failed log.
     */
    public String getErrorInformationValue(RequestContext requestContext, String messageGuid) {
        return getErrorInformation(requestContext, messageGuid).getErrorMessage();
    }

    public List<AdditionalPayloadEntry> getAttachmentsMetadata(RequestContext requestContext, String messageGuid) {
        return readAdditionalPayloadEntries(requestContext, ATTACHMENTS, messageGuid, AdditionalPayloadType.MPL_ATTACHMENT);
    }

    public List<AdditionalPayloadEntry> getMessageStoreEntriesPayloads(RequestContext requestContext, String messageGuid) {
        return readAdditionalPayloadEntries(requestContext, MESSAGE_STORE_ENTRIES, messageGuid, AdditionalPayloadType.PERSISTED_MESSAGE);
    }

    public byte[] getAttachment(RequestContext requestContext, String attachmentId) {
        return store().readBytes(host(requestContext), ATTACHMENT_CONTENTS, attachmentId)
            .orElseThrow(() -> notFound(String.format("Attachment %s", attachmentId)));
    }

    public byte[] getPersistedAttachment(RequestContext requestContext, String messageStoreEntryId) {
        return store().readBytes(host(requestContext), MESSAGE_STORE_ENTRY_CONTENTS, messageStoreEntryId)
            .orElseThrow(() -> notFound(String.format("Message store entry %s", messageStoreEntryId)));
    }

    private List<AdditionalPayloadEntry> readAdditionalPayloadEntries(RequestContext requestContext, String collection, String messageGuid,
                                                                      AdditionalPayloadType payloadType) {
        List<AdditionalPayloadEntry> entries = store().readList(host(requestContext), collection, messageGuid, AdditionalPayloadEntry.class);
        for (AdditionalPayloadEntry entry : entries) {
            entry.setPayloadType(payloadType);
            if (entry.getMessageProcessingLogId() == null) {
                entry.setMessageProcessingLogId(messageGuid);
            }
        }
        return entries;
    }

    private List<MessageProcessingLog> search(RequestContext requestContext, Predicate<MessageProcessingLog> predicate) {
        return store().readAll(host(requestContext), MESSAGE_PROCESSING_LOGS, MessageProcessingLog.class).stream()
            .filter(predicate)
            .sorted(Comparator.comparing(MessageProcessingLog::getLogStart, Comparator.nullsLast(Comparator.naturalOrder())))
            .collect(Collectors.toList());
    }

    private static boolean isFinished(MessageProcessingLog mpl) {
        return mpl.getLogEnd() != null && !PROCESSING_STATUS.equalsIgnoreCase(mpl.getStatus());
    }
}
