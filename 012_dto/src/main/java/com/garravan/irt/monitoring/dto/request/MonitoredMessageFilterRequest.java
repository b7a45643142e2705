/*
 * Incoming filter for listing monitored messages: sort order, paging counts, text criteria, an
 * agent and a date range. toMonitoredMessagesFilter adds the caller's organization ID and hands
 * everything to MonitoredMessageFilter, the form that the query side uses.
 */
package com.garravan.irt.monitoring.dto.request;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.garravan.irt.common.dto.filter.SortEntity;
import com.garravan.irt.monitoring.dto.MonitoredMessageFilter;

import java.util.Date;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class MonitoredMessageFilterRequest {

    /**
     * The page size and the number of rows to skip are ints, so an omitted value becomes 0 rather
     * than null.
     */
    private List<SortEntity> sortEntities;
    private int countOfObjectsOnPage;
    private int countOfSkippedObjects;

    /**
     * The annotated filter fields bind to upper-case JSON keys. Note that RECEIVER_PARTY fills
     * receiverName, not a field named after the party.
     */
    @JsonProperty("POST_PROCESSING_STATUS")
    private String postProcessingStatusStr;
    @JsonProperty("INTEGRATION_OBJECT_TITLE")
    private String integrationObjectTitle;
    @JsonProperty("SCENARIO_ID")
    private String scenarioId;
    @JsonProperty("STATUS")
    private String status;
    @JsonProperty("CUSTOM_STATUS")
    private String customStatus;
    @JsonProperty("SENDER_PARTY")
    private String senderParty;
    @JsonProperty("SENDER_COMPONENT")
    private String senderComponent;
    @JsonProperty("INTERFACE_NAME")
    private String interfaceName;
    @JsonProperty("INTERFACE_NAMESPACE")
    private String interfaceNamespace;
    @JsonProperty("RECEIVER_PARTY")
    private String receiverName;
    @JsonProperty("RECEIVER_COMPONENT")
    private String receiverComponent;
    @JsonProperty("MESSAGE_ID")
    private String messageId;
    @JsonProperty("LOG_LEVEL")
    private String logLevel;
    @JsonProperty("APPLICATION_MESSAGE_ID")
    private String applicationMessageId;
    @JsonProperty("APPLICATION_MESSAGE_TYPE")
    private String applicationMessageType;
    @JsonProperty("SENDER")
    private String sender;
    @JsonProperty("RECEIVER")
    private String receiver;
    @JsonProperty("CUSTOM_HEADERS")
    private String customHeaders;

    /**
     * Unannotated fields keep their Java names as JSON keys.
     */
    private String agentId;
    private Date fromDate;
    private Date toDate;

    /**
     * Copies the fields by position with organizationId first. The order must match the
     * MonitoredMessageFilter constructor exactly, because most arguments are Strings and a swapped
     * pair would still compile.
     */
    public MonitoredMessageFilter toMonitoredMessagesFilter(String organizationId) {
        return new MonitoredMessageFilter(
            organizationId,
            sortEntities,
            countOfObjectsOnPage,
            countOfSkippedObjects,
            postProcessingStatusStr,
            integrationObjectTitle,
            scenarioId,
            status,
            customStatus,
            senderParty,
            senderComponent,
            interfaceName,
            interfaceNamespace,
            receiverName,
            receiverComponent,
            messageId,
            logLevel,
            applicationMessageId,
            applicationMessageType,
            sender,
            receiver,
            customHeaders,
            agentId,
            fromDate,
            toDate
        );
    }

}
