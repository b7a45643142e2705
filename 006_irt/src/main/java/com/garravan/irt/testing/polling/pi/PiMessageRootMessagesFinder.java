/*
 * Finds the root adapter-framework messages of an integration object on a message-monitor system
 * within a date window and wraps each one as a MessageGroupLookupResult, marking any root whose
 * status isn't "success" as invalid. A dispatcher picks a search strategy from the object's
 * scenario processing type. Each strategy calls the paging routine lookupAfds, which queries page
 * by page, filters each page and skips ids the MessageEntriesCache reports as already processed.
 * Some strategies then resolve reference ids into full root messages by fetching them in batches.
 * A shared MutableInt counts the cache-skipped entries, and a caller-supplied list collects
 * human-readable progress lines.
 */
package com.garravan.irt.testing.polling.pi;

import com.garravan.integration.common.entity.ConnectionProperties;
import com.garravan.integration.directory.dto.MessageHeaderID;
import com.garravan.integration.directory.dto.OutboundProcessing;
import com.garravan.irt.common.dto.response.LookupMessageGroupsResponse;
import com.garravan.irt.common.facade.IntegrationObjectServiceFacade;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.IntegrationObject;
import com.garravan.irt.common.model.ProIntegrationObjectData;
import com.garravan.irt.common.model.enumeration.ProMessagesRetrievingWay;
import com.garravan.irt.common.model.enumeration.ProcessingType;
import com.garravan.irt.common.util.Validator;
import com.garravan.irt.pro.adaptermessagemonitor.AdapterMessageMonitorClient;
import com.garravan.irt.pro.adaptermessagemonitor.dto.AdapterFrameworkIrtData;
import com.garravan.irt.pro.adaptermessagemonitor.ws.AdapterFrameworkData;
import com.garravan.irt.testing.polling.MessageEntriesCache;
import com.garravan.irt.testing.polling.pi.dto.MessageGroupLookupResult;
import com.garravan.irt.testing.polling.pi.utils.AdapterFrameworkDataUtils;
import com.garravan.irt.util.ProIcoOptionsResolver;
import com.garravan.irt.util.ProMessagesRetrievingWayResolver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.mutable.MutableInt;
import org.apache.commons.lang3.time.DateUtils;
import org.apache.commons.lang3.time.FastDateFormat;
import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor
public class PiMessageRootMessagesFinder {

    /**
     * Progress-log line added just before the whole lookup is repeated with the scenario id filter
     * turned off. It is public, so callers can look for it in the returned progress logs.
     */
    public static final String TRY_TO_POLL_MESSAGES_WITHOUT_SCENARIO_ID_MESSAGE = "Try to poll messages without scenario id";

    /**
     * Id prefix that both AdditionalFilter factories use to exclude entries whose message, parent
     * or reference id starts with it.
     */
    private static final String GARRAVAN_TEST_MESSAGE_ID_PREFIX = "f10af";

    /**
     * FastDateFormat is thread-safe, so this single static instance can be shared by concurrent
     * calls of this singleton service; it is only used to render dates in progress-log lines.
     */
    private static final FastDateFormat dateFormat = FastDateFormat.getInstance("yyyy-MM-dd HH:mm:ss.SSS");

    private final IntegrationObjectServiceFacade integrationObjectServiceFacade;
    private final AdapterMessageMonitorClient adapterMessageMonitorClient;
    private final MessageEntriesCache messageEntriesCache;

    /**
     * Validates the request, loads the integration object and runs the full lookup, including the
     * retry without scenario id. It returns the results together with the number of entries
     * skipped as already processed and the progress lines. dateTo is not validated here, and it is
     * passed unchanged to the first page query.
     */
    public LookupMessageGroupsResponse lookupMessageGroupsAndCalculateAlreadyProcessedMessagesCount(
        String integrationObjectId,
        String organizationId,
        Date dateFrom,
        Date dateTo,
        int maxRootMessagesToFetch
    ) {
        log.debug("lookupMessageGroupsAndCalculateAlreadyProcessedMessagesCount: integrationObjectId: {}, organizationId: {}, dateFrom: {}, dateTo: {}, maxRootMessagesToFetch: {}",
            integrationObjectId, organizationId, dateFrom, dateTo, maxRootMessagesToFetch);

        boolean batchMode = false;
        // Errors are only registered by the require calls; nothing is thrown until
        // throwIfAtLeastOneErrorRegistered. So both argument errors are reported together, before
        // the object is fetched. The object is then checked in a second round.
        Validator<IllegalArgumentException> requestValidator = new Validator<>(IllegalArgumentException::new, true,
            "Couldn't lookup message groups: ");
        requestValidator.requireObjectIsNotNull(integrationObjectId, "integration object id must be defined");
        requestValidator.requireObjectIsNotNull(dateFrom, "dateFrom must be defined");
        requestValidator.throwIfAtLeastOneErrorRegistered();

        IntegrationObject integrationObject = integrationObjectServiceFacade.getIntegrationObjectById(
            integrationObjectId, organizationId, true, batchMode
        );
        requestValidator.requireObjectIsNotNull(integrationObject, String.format("Integration object wasn't found by id %s", integrationObjectId));
        requestValidator.throwIfAtLeastOneErrorRegistered();

        // One counter is shared by every lookupAfds call of this request, including the second
        // pass without scenario id and the UNDEFINED case that runs two strategies. It is
        // therefore the sum over all of them.
        MutableInt alreadyProcessedMessagesCount = new MutableInt(0);
        List<String> progressLogs = new ArrayList<>();

        List<MessageGroupLookupResult> messageGroupLookupResults = lookupMessageGroups(
            alreadyProcessedMessagesCount,
            integrationObject,
            integrationObject.getAgent(),
            dateFrom,
            dateTo,
            maxRootMessagesToFetch,
            progressLogs
        );
        return new LookupMessageGroupsResponse(messageGroupLookupResults, alreadyProcessedMessagesCount.getValue(), progressLogs);
    }

    /**
     * Same lookup for callers that do not need the already-processed count: a throwaway counter is
     * passed and discarded.
     */
    public List<MessageGroupLookupResult> lookupMessageGroups(
        IntegrationObject integrationObject,
        Agent agent,
        Date dateFrom,
        Date dateTo,
        int maxRootMessagesToFetch,
        List<String> progressLogs
    ) {
        return lookupMessageGroups(
            new MutableInt(0),
            integrationObject,
            agent,
            dateFrom,
            dateTo,
            maxRootMessagesToFetch,
            progressLogs
        );
    }

    /**
     * Runs the type-specific lookup with the scenario id. Only when that yields nothing and the
     * agent's additional data allows it, the lookup runs a second time with the scenario id left
     * out of every query. The same counter and log list are passed to both runs.
     */
    private List<MessageGroupLookupResult> lookupMessageGroups(
        MutableInt alreadyProcessedMessagesCount,
        IntegrationObject integrationObject,
        Agent agent,
        Date dateFrom,
        Date dateTo,
        int maxRootMessagesToFetch,
        List<String> progressLogs
    ) {
        List<MessageGroupLookupResult> messageGroupLookupResults = lookupMessageGroups(
            alreadyProcessedMessagesCount,
            integrationObject,
            agent,
            dateFrom,
            dateTo,
            maxRootMessagesToFetch,
            false,
            progressLogs
        );

        // CollectionUtils.isEmpty treats null as empty. The second pass replaces the first result
        // rather than merging with it.
        if (CollectionUtils.isEmpty(messageGroupLookupResults) && agent.getDeserializedAdditionalData().isTryToPollMessagesWithoutScenarioIdIfNoneAreFound()) {
            progressLogs.add(TRY_TO_POLL_MESSAGES_WITHOUT_SCENARIO_ID_MESSAGE);
            messageGroupLookupResults = lookupMessageGroups(
                alreadyProcessedMessagesCount,
                integrationObject,
                agent,
                dateFrom,
                dateTo,
                maxRootMessagesToFetch,
                true,
                progressLogs
            );
        }
        return messageGroupLookupResults;
    }

    /**
     * Dispatcher that clamps dateFrom to the cache's left bound and chooses the strategy from the
     * processing type. EXACTLY_ONCE variants split on whether the test configuration runs on the
     * sender scenario. BEST_EFFORT uses the receiver-side sync search. The bridge variants use the
     * bridge search. UNDEFINED combines strategies. Any other enum constant is rejected with
     * IllegalArgumentException.
     */
    private List<MessageGroupLookupResult> lookupMessageGroups(
        MutableInt alreadyProcessedMessagesCount,
        IntegrationObject integrationObject,
        Agent agent,
        Date dateFrom,
        Date dateTo,
        int maxRootMessagesToFetch,
        boolean skipScenarioId,
        List<String> progressLogs
    ) {
        log.debug("Started lookup of message groups for object {} on agent {}. " +
            "Date range filter: from {} to {}. Max messages to fetch: {}", integrationObject.getTitle(), agent, dateFrom, dateTo, maxRootMessagesToFetch);

        // A request window that starts before the cache's left bound is narrowed to start at that
        // bound, so no page query reaches further back. Only the local variable changes; the
        // caller's Date object is untouched.
        Date leftBoundDate = MessageEntriesCache.getLeftBoundDate();
        if (dateFrom.before(leftBoundDate)) {
            log.debug("dateFrom value {} will be changed to {}", dateFrom, leftBoundDate);
            dateFrom = leftBoundDate;
        }

        // The cast assumes the object's concrete data is ProIntegrationObjectData. Its additional
        // data provides the processing type that picks the strategy below.
        ProIntegrationObjectData proIntegrationObjectData = (ProIntegrationObjectData) integrationObject.getConcreteObjectData(ProIntegrationObjectData.class);
        ProcessingType scenarioProcessingType = proIntegrationObjectData.getDeserializedAdditionalData().getScenarioProcessingType();
        // A missing test configuration counts as no splitter.
        boolean isScenarioWithEdiSplitter = integrationObject.getTestConfiguration() != null && integrationObject.getTestConfiguration().isRunOnSenderScenario();

        log.debug("{}: {}{}", integrationObject.getTitle(), scenarioProcessingType, isScenarioWithEdiSplitter ? ", has EDI splitter" : "");
        switch (scenarioProcessingType) {
            case EXACTLY_ONCE, EXACTLY_ONCE_IN_ORDER:
                if (isScenarioWithEdiSplitter) {
                    return lookupForAsyncWithSplitter(alreadyProcessedMessagesCount, integrationObject, agent, dateFrom, dateTo, maxRootMessagesToFetch,
                        skipScenarioId, progressLogs);
                } else {
                    return lookupForAsyncWithoutSplitter(alreadyProcessedMessagesCount, integrationObject, agent, dateFrom, dateTo, maxRootMessagesToFetch,
                        skipScenarioId, progressLogs);
                }
            case BEST_EFFORT:
                return lookupForSync(alreadyProcessedMessagesCount, integrationObject, agent, dateFrom, dateTo, maxRootMessagesToFetch, skipScenarioId,
                    progressLogs);
            case ASYNC_SYNC_BRIDGE_EO, ASYNC_SYNC_BRIDGE_EOIO:
                return lookupForAsyncSyncBridge(alreadyProcessedMessagesCount, integrationObject, agent, dateFrom, dateTo, maxRootMessagesToFetch,
                    skipScenarioId, progressLogs);
            // For an undefined type, a bridge object gets only the bridge search. Otherwise the
            // async search (with or without splitter) runs and then the sync search, and both
            // results go into one LinkedHashSet. Async results come first, and entries that are
            // equal under MessageGroupLookupResult's own equals appear once.
            case UNDEFINED:
                Set<MessageGroupLookupResult> messageGroupLookupResults = new LinkedHashSet<>();
                if (proIntegrationObjectData.isPartOfTheBridgeScenario()) {
                    messageGroupLookupResults.addAll(
                        lookupForAsyncSyncBridge(alreadyProcessedMessagesCount, integrationObject, agent, dateFrom, dateTo, maxRootMessagesToFetch,
                            skipScenarioId, progressLogs)
                    );
                } else {
                    if (isScenarioWithEdiSplitter) {
                        messageGroupLookupResults.addAll(
                            lookupForAsyncWithSplitter(alreadyProcessedMessagesCount, integrationObject, agent, dateFrom, dateTo, maxRootMessagesToFetch,
                                skipScenarioId, progressLogs)
                        );
                    } else {
                        messageGroupLookupResults.addAll(
                            lookupForAsyncWithoutSplitter(alreadyProcessedMessagesCount, integrationObject, agent, dateFrom, dateTo, maxRootMessagesToFetch,
                                skipScenarioId, progressLogs)
                        );
                    }
                    messageGroupLookupResults.addAll(
                        lookupForSync(alreadyProcessedMessagesCount, integrationObject, agent, dateFrom, dateTo, maxRootMessagesToFetch, skipScenarioId,
                            progressLogs)
                    );
                }
                return new ArrayList<>(messageGroupLookupResults);
            default:
                throw new IllegalArgumentException("Unsupported scenario type: " + scenarioProcessingType);
        }
    }

    /**
     * Sender-side search by component and interface that keeps only root entries and checks the
     * cache by message id. When that finds nothing, it may repeat the search by sender component
     * alone, depending on the resolved staging options string.
     */
    private List<MessageGroupLookupResult> lookupForAsyncWithoutSplitter(
        MutableInt alreadyProcessedMessagesCount,
        IntegrationObject integrationObject,
        Agent agent,
        Date dateFrom,
        Date dateTo,
        int maxRootMessagesToFetch,
        boolean skipScenarioId,
        List<String> progressLogs
    ) {
        progressLogs.add("Call lookupForAsyncWithoutSplitter");
        List<MessageGroupLookupResult> messageGroupLookupResults = lookupAfds(
            alreadyProcessedMessagesCount,
            integrationObject,
            agent,
            dateFrom,
            dateTo,
            maxRootMessagesToFetch,
            AfdSearchDirection.COMPONENT_AND_INTERFACE_ON_SENDER_SIDE,
            true,
            afdWhoseMessageIdAndParentIdIsNotTestMessage(),
            AdapterFrameworkIrtData::getMessageId,
            skipScenarioId,
            progressLogs
        ).stream().map(this::mapToMessageGroupLookupResults).collect(Collectors.toList());

        String stagingOptions = ProIcoOptionsResolver.resolveStagingOptions(
            agent,
            integrationObject.getProIntegrationObjectData()
        );

        // The component-only retry runs when the first search is empty and the options are null,
        // or contain "AM=3" or "VO=3", or contain neither "BI=3" nor "MS=3". For example, "BI=3"
        // alone prevents the retry, while "BI=3,AM=3" allows it.
        if (messageGroupLookupResults.isEmpty() &&
            (stagingOptions == null || stagingOptions.contains("AM=3") || stagingOptions.contains("VO=3") || (!stagingOptions.contains("BI=3") && !stagingOptions.contains("MS=3")))
        ) {
            progressLogs.add("Additional search by component on sender side");
            messageGroupLookupResults = lookupAfds(
                alreadyProcessedMessagesCount,
                integrationObject,
                agent,
                dateFrom,
                dateTo,
                maxRootMessagesToFetch,
                AfdSearchDirection.COMPONENT_ON_SENDER_SIDE,
                true,
                afdWhoseMessageIdAndParentIdIsNotTestMessage(),
                AdapterFrameworkIrtData::getMessageId,
                skipScenarioId,
                progressLogs
            ).stream().map(this::mapToMessageGroupLookupResults).collect(Collectors.toList());
        }
        return messageGroupLookupResults;
    }

    /**
     * For a sender-side scenario with a splitter, the roots are the messages that found entries
     * point to through their reference id. Entries without a reference id are filtered out, and
     * the cache is checked by reference id. Root filtering is off. The distinct reference ids are
     * then fetched as full entries and mapped.
     */
    private List<MessageGroupLookupResult> lookupForAsyncWithSplitter(
        MutableInt alreadyProcessedMessagesCount,
        IntegrationObject integrationObject,
        Agent agent,
        Date dateFrom,
        Date dateTo,
        int maxRootMessagesToFetch,
        boolean skipScenarioId,
        List<String> progressLogs
    ) {
        progressLogs.add("Call lookupForAsyncWithSplitter");
        ConnectionProperties connectionProperties = agent.toConnectionProperties();

        // maxRootMessagesToFetch caps the entries found here, before reduction to distinct
        // reference ids. For example, 10 found entries sharing 3 reference ids give 3 roots.
        List<String> rootAfdIds = lookupAfds(
            alreadyProcessedMessagesCount,
            integrationObject,
            agent,
            dateFrom,
            dateTo,
            maxRootMessagesToFetch,
            AfdSearchDirection.COMPONENT_AND_INTERFACE_ON_SENDER_SIDE,
            false,
            afdThatHasNotNullRefIdThatIsNotTestMessage(),
            AdapterFrameworkIrtData::getReferenceId,
            skipScenarioId,
            progressLogs
        ).stream().map(AdapterFrameworkIrtData::getReferenceId).distinct().collect(Collectors.toList());
        return fetchAfdByIds(connectionProperties, rootAfdIds).stream().map(this::mapToMessageGroupLookupResults).collect(Collectors.toList());
    }

    /**
     * Receiver-side search by the header's component and interface, resolved through reference ids
     * like the splitter case. If that yields nothing and the agent allows entries with wrong
     * statuses for inbound messages, the search is repeated once per outbound processing in the
     * object's additional data.
     */
    private List<MessageGroupLookupResult> lookupForSync(
        MutableInt alreadyProcessedMessagesCount,
        IntegrationObject integrationObject,
        Agent agent,
        Date dateFrom,
        Date dateTo,
        int maxRootMessagesToFetch,
        boolean skipScenarioId,
        List<String> progressLogs
    ) {
        progressLogs.add("Call lookupForSync");
        List<String> rootAfdIds = lookupAfds(
            alreadyProcessedMessagesCount,
            integrationObject,
            agent,
            dateFrom,
            dateTo,
            maxRootMessagesToFetch,
            AfdSearchDirection.COMPONENT_AND_INTERFACE_ON_RECEIVER_SIDE,
            false,
            afdThatHasNotNullRefIdThatIsNotTestMessage(),
            AdapterFrameworkIrtData::getReferenceId,
            skipScenarioId,
            progressLogs
        ).stream().map(AdapterFrameworkIrtData::getReferenceId).distinct().collect(Collectors.toList());

        List<MessageGroupLookupResult> messageGroupLookupResults = fetchAfdByIds(
            agent.toConnectionProperties(),
            rootAfdIds
        ).stream().map(this::mapToMessageGroupLookupResults).collect(Collectors.toList());

        if (messageGroupLookupResults.isEmpty() && agent.getDeserializedAdditionalData().isAllowAfdWithWrongStatusesForInboundMessages()) {
            progressLogs.add("Additional search by the outbound processing metadata");
            List<OutboundProcessing> outboundProcessingList = integrationObject.getProIntegrationObjectData().getDeserializedAdditionalData().getOutboundProcessingList();
            // In the fallback, each outbound processing gets its own lookupAfds run, with its own
            // page loop and its own maxRootMessagesToFetch cap. Root filtering is on and the cache
            // is checked by message id. The collected message ids are then fetched again by id, so
            // the results carry the monitor's by-id data. An empty outbound processing list leaves
            // rootAfdIds empty, so no fetch is made.
            rootAfdIds = new ArrayList<>();
            for (OutboundProcessing outboundProcessing : outboundProcessingList) {
                rootAfdIds.addAll(
                    lookupAfds(
                        alreadyProcessedMessagesCount,
                        integrationObject,
                        outboundProcessing,
                        agent,
                        dateFrom,
                        dateTo,
                        maxRootMessagesToFetch,
                        AfdSearchDirection.OUTBOUND_PROCESSING_ON_RECEIVER_SIDE,
                        true,
                        afdWhoseMessageIdAndParentIdIsNotTestMessage(),
                        AdapterFrameworkIrtData::getMessageId,
                        skipScenarioId,
                        progressLogs
                    ).stream().map(AdapterFrameworkIrtData::getMessageId).distinct().collect(Collectors.toList())
                );
            }
            messageGroupLookupResults = fetchAfdByIds(
                agent.toConnectionProperties(),
                rootAfdIds
            ).stream().map(this::mapToMessageGroupLookupResults).collect(Collectors.toList());
        }
        return messageGroupLookupResults;
    }

    /**
     * Bridge scenarios use a single sender-side search by component and interface. It keeps only
     * root entries and checks the cache by message id, with no fallback search.
     */
    private List<MessageGroupLookupResult> lookupForAsyncSyncBridge(
        MutableInt alreadyProcessedMessagesCount,
        IntegrationObject integrationObject,
        Agent agent,
        Date dateFrom,
        Date dateTo,
        int maxRootMessagesToFetch,
        boolean skipScenarioId,
        List<String> progressLogs
    ) {
        progressLogs.add("Call lookupForAsyncSyncBridge");
        return lookupAfds(
            alreadyProcessedMessagesCount,
            integrationObject,
            agent,
            dateFrom,
            dateTo,
            maxRootMessagesToFetch,
            AfdSearchDirection.COMPONENT_AND_INTERFACE_ON_SENDER_SIDE,
            true,
            afdWhoseMessageIdAndParentIdIsNotTestMessage(),
            AdapterFrameworkIrtData::getMessageId,
            skipScenarioId,
            progressLogs
        ).stream().map(this::mapToMessageGroupLookupResults).collect(Collectors.toList());
    }

    /**
     * Overload for every direction except the outbound-processing one. It passes a null
     * outboundProcessing; with OUTBOUND_PROCESSING_ON_RECEIVER_SIDE, that makes the loop log one
     * line and stop after one empty page.
     */
    private Set<AdapterFrameworkIrtData> lookupAfds(
        MutableInt alreadyProcessedMessagesCount,
        IntegrationObject integrationObject,
        Agent agent,
        Date dateFrom,
        Date dateTo,
        int maxRootMessagesToFetch,
        PiMessageRootMessagesFinder.AfdSearchDirection afdSearchDirection,
        boolean filterNonRootAfds,
        AdditionalFilter additionalFilter,
        Function<AdapterFrameworkIrtData, String> idFetcher,
        boolean skipScenarioId,
        List<String> progressLogs
    ) {
        return lookupAfds(
            alreadyProcessedMessagesCount,
            integrationObject,
            null,
            agent,
            dateFrom,
            dateTo,
            maxRootMessagesToFetch,
            afdSearchDirection,
            filterNonRootAfds,
            additionalFilter,
            idFetcher,
            skipScenarioId,
            progressLogs
        );
    }

    /**
     * Pages backwards through the monitor. Each query covers dateFrom up to currentDateTo, fills
     * lookupResult and returns the next upper bound, or null when there are no more pages. Every
     * page is converted, sorted and filtered, and what remains is appended to a LinkedHashSet
     * until no bound is returned or enough entries are collected. The collected set is then cut to
     * the requested size.
     */
    private Set<AdapterFrameworkIrtData> lookupAfds(
        MutableInt alreadyProcessedMessagesCount,
        IntegrationObject integrationObject,
        OutboundProcessing outboundProcessing,
        Agent agent,
        Date dateFrom,
        Date dateTo,
        int maxRootMessagesToFetch,
        PiMessageRootMessagesFinder.AfdSearchDirection afdSearchDirection,
        boolean filterNonRootAfds,
        AdditionalFilter additionalFilter,
        Function<AdapterFrameworkIrtData, String> idFetcher,
        boolean skipScenarioId,
        List<String> progressLogs
    ) {
        ConnectionProperties connectionProperties = agent.toConnectionProperties();

        ProMessagesRetrievingWay proMessagesRetrievingWay = ProMessagesRetrievingWayResolver.resolve(agent, integrationObject);
        ProIntegrationObjectData piObjectData = (ProIntegrationObjectData) integrationObject.getConcreteObjectData(ProIntegrationObjectData.class);
        MessageHeaderID messageHeaderID = piObjectData.getHeader();
        // With skipScenarioId the scenario id is passed as null to every page query of this run.
        String scenarioId = skipScenarioId ? null : piObjectData.getScenarioId();

        Set<AdapterFrameworkIrtData> finalLookupResult = new LinkedHashSet<>();
        Date currentDateTo = dateTo;
        do {
            // A fresh list for each page, because the client call appends its results into the
            // list it is given.
            List<AdapterFrameworkData> lookupResult = new ArrayList<>();
            Date nextDateTo = null;

            switch (afdSearchDirection) {
                case COMPONENT_AND_INTERFACE_ON_SENDER_SIDE -> nextDateTo = lookupAfdsByComponentAndInterfaceOnSenderSide(
                    lookupResult,
                    messageHeaderID,
                    scenarioId,
                    connectionProperties,
                    dateFrom,
                    currentDateTo,
                    progressLogs
                );
                case COMPONENT_ON_SENDER_SIDE -> nextDateTo = lookupAfdsByComponentOnSenderSide(
                    lookupResult,
                    messageHeaderID,
                    scenarioId,
                    connectionProperties,
                    dateFrom,
                    currentDateTo,
                    progressLogs
                );
                case COMPONENT_AND_INTERFACE_ON_RECEIVER_SIDE -> nextDateTo = lookupAfdsByComponentAndInterfaceOnReceiverSide(
                    lookupResult,
                    messageHeaderID,
                    scenarioId,
                    connectionProperties,
                    dateFrom,
                    currentDateTo,
                    progressLogs
                );
                case OUTBOUND_PROCESSING_ON_RECEIVER_SIDE -> {
                    if (outboundProcessing == null) {
                        progressLogs.add("Search by the outbound processing is not possible because outboundProcessing is null");
                        // This break leaves the switch only. nextDateTo stays null, so this page
                        // is empty and the loop ends after it.
                        break;
                    }
                    nextDateTo = lookupAfdsByOutboundProcessing(
                        lookupResult,
                        outboundProcessing,
                        scenarioId,
                        connectionProperties,
                        dateFrom,
                        currentDateTo,
                        progressLogs
                    );
                }
            }

            // Sorted with null start times first, then newest first. Because truncateResult keeps
            // the earliest-inserted entries, the newest entries of each page survive truncation.
            List<AdapterFrameworkIrtData> filteredLookupResult = lookupResult.stream().map(AdapterFrameworkIrtData::buildFromAdapterFrameworkData).sorted(
                Comparator.comparing(AdapterFrameworkIrtData::getStartTime, Comparator.nullsFirst(Comparator.reverseOrder()))).toList();
            int afdCountBeforeFiltering = filteredLookupResult.size();

            // The exclusion of entries sent from the SAP testing tool applies only when the
            // retrieving way is the log module or agent component, the object is not tested
            // separately, and forced BI caption recording is off. The log line is written only
            // when this step removed something.
            if (proMessagesRetrievingWay.isSapLogModuleOrAgentComponent() &&
                !piObjectData.getDeserializedAdditionalData().isTestSeparately() &&
                !isRecordBiCaptionForInboundMessagesForcibly(integrationObject)
            ) {
                filteredLookupResult = filteredLookupResult.stream()
                    .filter(adapterFrameworkIrtData -> !isSentFromSapTestingTool(adapterFrameworkIrtData))
                    .collect(Collectors.toList());
                if (filteredLookupResult.size() != afdCountBeforeFiltering) {
                    progressLogs.add(String.format("After filtering messages sent from SAP Testing Tool: %d entries", filteredLookupResult.size()));
                }
            }

            filteredLookupResult = filteredLookupResult.stream().filter(additionalFilter.getFilter()).collect(Collectors.toList());
            progressLogs.add(String.format("After filtering %s: %d entries", additionalFilter.getName(), filteredLookupResult.size()));

            // Root filtering runs after the test-message filter, so parents are looked up only for
            // entries that passed that filter.
            if (filterNonRootAfds) {
                filteredLookupResult = filterNonRootAfdsAndAddRootAfdsIfNecessary(filteredLookupResult, connectionProperties, piObjectData);
                progressLogs.add(String.format("After filtering non root AFDs and adding root AFDs if necessary: %d entries", filteredLookupResult.size()));
            }

            int filteredLookupResultSize = filteredLookupResult.size();
            // idFetcher decides which id is checked against the cache: the message id for root
            // searches, the reference id for reference-based searches.
            filteredLookupResult = filterAlreadyProcessedMessages(filteredLookupResult, idFetcher);
            progressLogs.add(String.format("After filtering of already processed messages: %d entries", filteredLookupResult.size()));

            // Only the entries dropped by the cache check are counted. For example, 8 entries
            // before the check and 5 after add 3 to the shared counter. Entries removed by the
            // earlier filters are not counted.
            int alreadyProcessedMessagesSize = filteredLookupResultSize - filteredLookupResult.size();
            alreadyProcessedMessagesCount.setValue(alreadyProcessedMessagesCount.getValue() + alreadyProcessedMessagesSize);

            finalLookupResult.addAll(filteredLookupResult);

            // If the monitor returns the same bound that was just queried, the next query moves
            // the bound back by 1 ms. For example, 12:00:00.500 becomes 12:00:00.499, so the loop
            // cannot repeat the same page forever.
            if (nextDateTo != null && nextDateTo.equals(currentDateTo)) {
                log.warn(
                    "dateTo parameter has the same value ({}) in two iterations. We need to subtract 1 millisecond, otherwise there will be an infinite loop. integrationObject = {}, afdSearchDirection = {}",
                    nextDateTo,
                    integrationObject,
                    afdSearchDirection
                );
                currentDateTo = DateUtils.addMilliseconds(nextDateTo, -1);
            } else {
                currentDateTo = nextDateTo;
            }

        } while (currentDateTo != null && finalLookupResult.size() < maxRootMessagesToFetch);

        // The loop can overshoot. For example, with a limit of 10, pages giving 6 and then 7
        // entries collect 13, and truncation keeps the first 10 by insertion order.
        finalLookupResult = truncateResult(finalLookupResult, maxRootMessagesToFetch);
        progressLogs.add(String.format("Final result after filtering according to the requested number of messages: %d root entries", finalLookupResult.size()));

        return finalLookupResult;
    }

    /**
     * Fetches full entries for the given ids in requests of at most 500 ids, in list order. For
     * example, 1201 ids take 3 requests: [0,500), [500,1000) and [1000,1201). An empty list makes
     * no request and returns an empty list.
     */
    private List<AdapterFrameworkIrtData> fetchAfdByIds(ConnectionProperties connectionProperties, List<String> rootAfdIds) {
        List<AdapterFrameworkIrtData> result = new ArrayList<>();
        int maxMessagesInRequest = 500;

        int numberOfParams = rootAfdIds.size();
        // Ceiling division: one extra request for any remainder.
        int numberOfIterations = (numberOfParams % maxMessagesInRequest == 0) ?
            numberOfParams / maxMessagesInRequest : numberOfParams / maxMessagesInRequest + 1;

        for (int i = 0; i < numberOfIterations; i++) {
            int fromIndex = i * maxMessagesInRequest;
            // toIndex is computed as an inclusive index, clamped to the last element, then
            // increased by one to give subList its exclusive end.
            int toIndex = i * maxMessagesInRequest + maxMessagesInRequest - 1;

            if (toIndex > numberOfParams - 1) {
                toIndex = numberOfParams - 1;
            }
            toIndex++;
            List<String> paramsSublist = rootAfdIds.subList(fromIndex, toIndex);
            result.addAll(
                AdapterFrameworkDataUtils.getAfdListFromLookupResult(
                    adapterMessageMonitorClient.getMessagesByIDs(connectionProperties, paramsSublist)
                )
            );
        }
        return result;
    }

    /**
     * Queries sender-side entries by the header's interface name and namespace and its sender
     * party and component, optionally restricted by scenario id. It returns the client's next page
     * bound for the paging loop in lookupAfds.
     */
    private Date lookupAfdsByComponentAndInterfaceOnSenderSide(
        List<AdapterFrameworkData> lookupResult,
        MessageHeaderID messageHeaderID,
        String scenarioId,
        ConnectionProperties connectionProperties,
        Date dateFrom,
        Date dateTo,
        List<String> progressLogs
    ) {
        Date paginationDate = adapterMessageMonitorClient.getMessageList(
            connectionProperties,
            dateFrom,
            dateTo,
            messageHeaderID.getInterfaceName(),
            messageHeaderID.getInterfaceNamespace(),
            messageHeaderID.getSenderPartyID(),
            messageHeaderID.getSenderComponentID(),
            null,
            null,
            null,
            null,
            null,
            null,
            scenarioId,
            true,
            true,
            true,
            lookupResult
        );
        progressLogs.add(String.format("Search by: dateFrom: %s, dateTo: %s, name: %s, namespace: %s, senderParty: %s, senderComponent: %s, " +
                "scenarioId: %s. Found: %d entries",
            formatDate(dateFrom), formatDate(dateTo), messageHeaderID.getInterfaceName(), messageHeaderID.getInterfaceNamespace(),
            messageHeaderID.getSenderPartyID(), messageHeaderID.getSenderComponentID(), scenarioId, lookupResult.size()));

        return paginationDate;
    }

    /**
     * Receiver-side query. The header's sender party and component ids and its interface name and
     * namespace are passed in the receiver positions of the client call, which is why the log line
     * labels them as receiver values.
     */
    private Date lookupAfdsByComponentAndInterfaceOnReceiverSide(
        List<AdapterFrameworkData> lookupResult,
        MessageHeaderID messageHeaderID,
        String scenarioId,
        ConnectionProperties connectionProperties,
        Date dateFrom,
        Date dateTo,
        List<String> progressLogs
    ) {
        Date paginationDate = adapterMessageMonitorClient.getMessageList(
            connectionProperties,
            dateFrom,
            dateTo,
            null,
            null,
            null,
            null,
            null,
            null,
            messageHeaderID.getSenderPartyID(),
            messageHeaderID.getSenderComponentID(),
            messageHeaderID.getInterfaceName(),
            messageHeaderID.getInterfaceNamespace(),
            scenarioId,
            true,
            true,
            true,
            lookupResult
        );
        progressLogs.add(String.format("Search by: dateFrom: %s, dateTo: %s, receiverParty: %s, receiverComponent: %s, " +
                "receiverInterfaceName: %s, receiverInterfaceNamespace: %s, scenarioId: %s. Found: %d entries",
            formatDate(dateFrom), formatDate(dateTo), messageHeaderID.getSenderPartyID(), messageHeaderID.getSenderComponentID(),
            messageHeaderID.getInterfaceName(), messageHeaderID.getInterfaceNamespace(), scenarioId, lookupResult.size()));

        return paginationDate;
    }

    /**
     * Sender-side query by sender party and component only, leaving the interface unset. It is
     * used as the fallback when the component-and-interface search finds nothing.
     */
    private Date lookupAfdsByComponentOnSenderSide(
        List<AdapterFrameworkData> lookupResult,
        MessageHeaderID messageHeaderID,
        String scenarioId,
        ConnectionProperties connectionProperties,
        Date dateFrom,
        Date dateTo,
        List<String> progressLogs
    ) {
        Date paginationDate = adapterMessageMonitorClient.getMessageList(
            connectionProperties,
            dateFrom,
            dateTo,
            null,
            null,
            messageHeaderID.getSenderPartyID(),
            messageHeaderID.getSenderComponentID(),
            null,
            null,
            null,
            null,
            null,
            null,
            scenarioId,
            true,
            true,
            true,
            lookupResult
        );
        progressLogs.add(String.format("Search by: dateFrom: %s, dateTo: %s, senderParty: %s, senderComponent: %s, " +
                "receiverInterfaceName: %s, receiverInterfaceNamespace: %s, scenarioId: %s.\nFound: %d entries",
            formatDate(dateFrom), formatDate(dateTo), messageHeaderID.getSenderPartyID(), messageHeaderID.getSenderComponentID(),
            messageHeaderID.getInterfaceName(), messageHeaderID.getInterfaceNamespace(), scenarioId, lookupResult.size()));

        return paginationDate;
    }

    /**
     * Receiver-side query built from one outbound processing: its receiver party and component and
     * its receiver interface name and namespace. It returns the next page bound like the other
     * query methods.
     */
    private Date lookupAfdsByOutboundProcessing(
        List<AdapterFrameworkData> lookupResult,
        OutboundProcessing outboundProcessing,
        String scenarioId,
        ConnectionProperties connectionProperties,
        Date dateFrom,
        Date dateTo,
        List<String> progressLogs
    ) {
        String receiverPartyId = outboundProcessing.getReceiver().getPartyID();
        String receiverComponentId = outboundProcessing.getReceiver().getComponentID();
        String receiverInterfaceName = outboundProcessing.getReceiverInterface().getName();
        String receiverInterfaceNamespace = outboundProcessing.getReceiverInterface().getNamespace();

        Date paginationDate = adapterMessageMonitorClient.getMessageList(
            connectionProperties,
            dateFrom,
            dateTo,
            null,
            null,
            null,
            null,
            null,
            null,
            receiverPartyId,
            receiverComponentId,
            receiverInterfaceName,
            receiverInterfaceNamespace,
            scenarioId,
            true,
            true,
            true,
            lookupResult
        );
        progressLogs.add(String.format("Search by: dateFrom: %s, dateTo: %s, receiverParty: %s, receiverComponent: %s, " +
                "receiverInterfaceName: %s, receiverInterfaceNamespace: %s, scenarioId: %s. Found: %d entries",
            formatDate(dateFrom), formatDate(dateTo), receiverPartyId, receiverComponentId, receiverInterfaceName,
            receiverInterfaceNamespace, scenarioId, lookupResult.size()));

        return paginationDate;
    }

    /**
     * An entry counts as sent from the SAP testing tool only when its protocol is exactly "XI" and
     * its connection name is exactly "AFW"; both comparisons are null-safe on the entry side.
     */
    private boolean isSentFromSapTestingTool(AdapterFrameworkIrtData adapterFrameworkIrtData) {
        return "XI".equals(adapterFrameworkIrtData.getProtocol()) && "AFW".equals(adapterFrameworkIrtData.getConnectionName());
    }

    /**
     * Every found root becomes a group result, including roots with a failed status. Any status
     * other than "success" marks the group invalid and records the status in the reason text, and
     * the group is still returned to the caller.
     */
    private MessageGroupLookupResult mapToMessageGroupLookupResults(AdapterFrameworkIrtData afd) {
        MessageGroupLookupResult messageGroupLookupResult = new MessageGroupLookupResult();
        messageGroupLookupResult.setRootAfd(afd);

        if (!afd.getStatus().equals("success")) {
            messageGroupLookupResult.setInvalid(true);
            messageGroupLookupResult.setReasonOfInvalidState(
                String.format("Message group is invalid because root message has status %s on PI system (it should be 'success')",
                    afd.getStatus()));
        }

        return messageGroupLookupResult;
    }

    /**
     * Keeps only entries whose id, as chosen by idFetcher, the cache does not report as already
     * processed. The relative order of the input is preserved.
     */
    private List<AdapterFrameworkIrtData> filterAlreadyProcessedMessages(List<AdapterFrameworkIrtData> filteredLookupResult,
        Function<AdapterFrameworkIrtData, String> idFetcher) {
        return filteredLookupResult.stream()
            .filter(
                adapterFrameworkIrtData -> !messageEntriesCache.checkIfRootAfdIdWasAlreadyProcessed(
                    idFetcher.apply(adapterFrameworkIrtData)
                )
            )
            .collect(Collectors.toList());
    }

    /**
     * Reduces a page to root entries. Entries whose parent is in the same page are dropped.
     * Parents outside the page are fetched by id, and those with no scenario id or the object's
     * scenario id are added in place of their children. A child whose parent cannot be used
     * survives only if it is the sole entry with that parent id.
     */
    private List<AdapterFrameworkIrtData> filterNonRootAfdsAndAddRootAfdsIfNecessary(
        List<AdapterFrameworkIrtData> afdsToFilter,
        ConnectionProperties connectionProperties,
        ProIntegrationObjectData piObjectData
    ) {
        List<String> afdIds = afdsToFilter.stream().map(AdapterFrameworkIrtData::getMessageId).collect(Collectors.toList());
        Set<String> parentIdsToCheck = new HashSet<>();

        // afdIds lists the messageIds of the whole page, so the check here ignores order within
        // the page. peek runs during collect, so parentIdsToCheck holds the parent ids of the kept
        // entries only. addIgnoreNull skips entries that have no parent.
        List<AdapterFrameworkIrtData> filteredAfds = afdsToFilter.stream()
            .filter(afd -> afd.getParentId() == null || !afdIds.contains(afd.getParentId()))
            .peek(afd -> CollectionUtils.addIgnoreNull(parentIdsToCheck, afd.getParentId()))
            .collect(Collectors.toList());

        if (!parentIdsToCheck.isEmpty()) {
            // Fetched parents must have distinct message ids, because Collectors.toMap throws
            // IllegalStateException on a duplicate key. Parents with another scenario id are left
            // out of the map, so their children are treated like children of a parent that was not
            // found.
            Map<String, AdapterFrameworkIrtData> existingParentAfds = fetchAfdByIds(connectionProperties, new ArrayList<>(parentIdsToCheck))
                .stream()
                .filter(
                    afd -> afd.getScenarioIdentifier() == null || StringUtils.equals(afd.getScenarioIdentifier(), piObjectData.getScenarioId())
                )
                .collect(Collectors.toMap(AdapterFrameworkIrtData::getMessageId, Function.identity()));

            // Counts the kept children per parent id, for the single-child rule below.
            Map<String, List<AdapterFrameworkIrtData>> parentIdToAfdsMap = filteredAfds
                .stream()
                .filter(afd -> Objects.nonNull(afd.getParentId()))
                .collect(
                    Collectors.groupingBy(
                        AdapterFrameworkIrtData::getParentId,
                        HashMap::new,
                        Collectors.toCollection(ArrayList::new)
                    )
                );
            Set<AdapterFrameworkIrtData> existingParentAfdsToAdd = new HashSet<>();
            // Example: A and B share parent P, which is outside the page. If P is fetched with a
            // matching scenario, A and B are dropped and P is added. If P is missing, A and B are
            // both dropped and nothing is added. A lone child C of a missing parent Q is kept.
            filteredAfds = filteredAfds
                .stream()
                .peek(afd -> {
                    if (afd.getParentId() != null && existingParentAfds.containsKey(afd.getParentId())) {
                        existingParentAfdsToAdd.add(existingParentAfds.get(afd.getParentId()));
                    }
                })
                .filter(afd -> afd.getParentId() == null ||
                    (!existingParentAfds.containsKey(afd.getParentId()) && parentIdToAfdsMap.get(afd.getParentId()).size() == 1))
                .collect(Collectors.toList());
            // Parents shared by several children are added once, since they are collected in a
            // set. The list is then sorted again with the same newest-first order as the page, so
            // added parents take their place by start time.
            filteredAfds.addAll(existingParentAfdsToAdd);
            filteredAfds.sort(Comparator.comparing(AdapterFrameworkIrtData::getStartTime, Comparator.nullsFirst(Comparator.reverseOrder())));
        }
        return filteredAfds;
    }

    /**
     * Always returns a new LinkedHashSet. A limit below 1 means no limit. Otherwise the first
     * maxRootMessagesToFetch entries in insertion order are kept; for example, a limit of 3 on 5
     * entries keeps the first 3.
     */
    private Set<AdapterFrameworkIrtData> truncateResult(Set<AdapterFrameworkIrtData> lookupResult, int maxRootMessagesToFetch) {
        if (maxRootMessagesToFetch < 1) {
            return new LinkedHashSet<>(lookupResult);
        }
        if (lookupResult.size() > maxRootMessagesToFetch) {
            return lookupResult.stream()
                .limit(maxRootMessagesToFetch)
                .collect(Collectors.toCollection(LinkedHashSet::new));

        }
        return new LinkedHashSet<>(lookupResult);
    }

    /**
     * Rejects entries whose message id, or whose non-null parent id, starts with the test prefix.
     * Entries without a parent are judged by their message id alone.
     */
    private AdditionalFilter afdWhoseMessageIdAndParentIdIsNotTestMessage() {
        Predicate<AdapterFrameworkIrtData> filter = afd ->
            !afd.getMessageId().startsWith(GARRAVAN_TEST_MESSAGE_ID_PREFIX) &&
                (afd.getParentId() == null || !afd.getParentId().startsWith(GARRAVAN_TEST_MESSAGE_ID_PREFIX));

        return new AdditionalFilter("AFDs which messageId and parentId are not a test message", filter);
    }

    /**
     * Used by the reference-based searches: entries without a reference id are always rejected,
     * because their reference id is later used as the root id.
     */
    private AdditionalFilter afdThatHasNotNullRefIdThatIsNotTestMessage() {
        Predicate<AdapterFrameworkIrtData> filter = afd -> afd.getReferenceId() != null && !afd.getReferenceId().startsWith(GARRAVAN_TEST_MESSAGE_ID_PREFIX);
        return new AdditionalFilter("AFDs which referenceId is not a test message", filter);
    }

    /**
     * Renders a date for the progress logs only; a null bound gives null, which the log line
     * prints as "null".
     */
    private String formatDate(Date date) {
        if (date == null) {
            return null;
        }
        return dateFormat.format(date);
    }

    /**
     * A missing recording configuration counts as not forced.
     */
    private boolean isRecordBiCaptionForInboundMessagesForcibly(IntegrationObject integrationObject) {
        return integrationObject.getRecordingConfiguration() != null &&
            integrationObject.getRecordingConfiguration().isRecordBiCaptionForInboundMessagesForcibly();
    }

    /**
     * Pairs a page predicate with the name that lookupAfds prints in its "After filtering"
     * progress line.
     */
    @RequiredArgsConstructor
    @Getter
    private static class AdditionalFilter {

        private final String name;
        private final Predicate<AdapterFrameworkIrtData> filter;
    }

    /**
     * Chooses which monitor query lookupAfds runs for each page.
     * OUTBOUND_PROCESSING_ON_RECEIVER_SIDE also needs a non-null OutboundProcessing, which is why
     * it has its own lookupAfds overload.
     */
    private enum AfdSearchDirection {

        COMPONENT_AND_INTERFACE_ON_SENDER_SIDE,
        COMPONENT_ON_SENDER_SIDE,
        COMPONENT_AND_INTERFACE_ON_RECEIVER_SIDE,
        OUTBOUND_PROCESSING_ON_RECEIVER_SIDE
    }
}
