/*
 * Carries the search, sort and paging input of the monitored messages view. The constructors only
 * store raw values. wrapParams must run once before the filter is used, turning the text columns
 * into LIKE patterns and the status text into a list of PostProcessingStatus values. It relies on
 * helpers and the areParametersWrapped flag inherited from AbstractFilter. Sorting and paging go
 * to the superclass, and getPossibleColumnNames exposes the fixed column list.
 */
package com.garravan.irt.monitoring.dto;

import com.garravan.irt.common.dto.filter.AbstractFilter;
import com.garravan.irt.common.dto.filter.SortEntity;
import com.garravan.irt.common.model.monitoring.PostProcessingStatus;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Filter of the monitored messages table. Text columns are matched with LIKE after wrapParams; the
 * post-processing status text selects every status whose name contains it.
 */
@ToString(callSuper = true)
@Getter
@Setter
public class MonitoredMessageFilter extends AbstractFilter {

    /**
     * A fixed-size list shared by all instances and handed out as is. The names follow the order
     * of the column fields below, with REGISTRATION_DATE first.
     */
    private static final List<String> POSSIBLE_COLUMN_NAMES = Arrays.asList(
        "REGISTRATION_DATE",
        "POST_PROCESSING_STATUS",
        "INTEGRATION_OBJECT_TITLE",
        "SCENARIO_ID",
        "STATUS",
        "CUSTOM_STATUS",
        "SENDER_PARTY",
        "SENDER_COMPONENT",
        "INTERFACE_NAME",
        "INTERFACE_NAMESPACE",
        "RECEIVER_PARTY",
        "RECEIVER_COMPONENT",
        "MESSAGE_ID",
        "LOG_LEVEL",
        "APPLICATION_MESSAGE_ID",
        "APPLICATION_MESSAGE_TYPE",
        "SENDER",
        "RECEIVER",
        "CUSTOM_HEADERS"
    );

    // columns
    private String postProcessingStatusStr;
    /**
     * Like every text column below, this holds the user's raw text until wrapParams replaces it
     * with its LIKE form. After that call the getters return the wrapped value, not the input.
     */
    private String integrationObjectTitle;
    private String scenarioId;
    private String status;
    private String customStatus;
    private String senderParty;
    private String senderComponent;
    private String interfaceName;
    private String interfaceNamespace;
    private String receiverParty;
    private String receiverComponent;
    private String messageId;
    private String logLevel;
    private String applicationMessageId;
    private String applicationMessageType;
    private String sender;
    private String receiver;
    private String customHeaders;

    // additional
    private String agentId;
    /**
     * Nothing here checks that fromDate lies before toDate, or that either is set.
     */
    private Date fromDate;
    private Date toDate;
    // derived from postProcessingStatusStr in wrapParams
    private List<PostProcessingStatus> postProcessingStatuses;

    /**
     * Leaves every filter field null. The superclass receives only the organization id, so its
     * sort and paging values are whatever its own constructor sets.
     */
    public MonitoredMessageFilter(String organizationId) {
        super(organizationId);
    }

    /**
     * Positional: twenty of the arguments are Strings, so the compiler cannot catch two swapped
     * values, and the order must match the parameter list exactly.
     */
    public MonitoredMessageFilter(String organizationId,
                                  List<SortEntity> sortEntities,
                                  int countOfObjectsOnPage,
                                  int countOfSkippedObjects,
                                  String postProcessingStatusStr,
                                  String integrationObjectTitle,
                                  String scenarioId,
                                  String status,
                                  String customStatus,
                                  String senderParty,
                                  String senderComponent,
                                  String interfaceName,
                                  String interfaceNamespace,
                                  String receiverParty,
                                  String receiverComponent,
                                  String messageId,
                                  String logLevel,
                                  String applicationMessageId,
                                  String applicationMessageType,
                                  String sender,
                                  String receiver,
                                  String customHeaders,
                                  String agentId,
                                  Date fromDate,
                                  Date toDate) {
        // Sorting and paging belong to the superclass. The values stored below stay raw, and
        // postProcessingStatuses stays null until wrapParams runs.
        super(organizationId, sortEntities, countOfObjectsOnPage, countOfSkippedObjects);
        this.postProcessingStatusStr = postProcessingStatusStr;
        this.integrationObjectTitle = integrationObjectTitle;
        this.scenarioId = scenarioId;
        this.status = status;
        this.customStatus = customStatus;
        this.senderParty = senderParty;
        this.senderComponent = senderComponent;
        this.interfaceName = interfaceName;
        this.interfaceNamespace = interfaceNamespace;
        this.receiverParty = receiverParty;
        this.receiverComponent = receiverComponent;
        this.messageId = messageId;
        this.logLevel = logLevel;
        this.applicationMessageId = applicationMessageId;
        this.applicationMessageType = applicationMessageType;
        this.sender = sender;
        this.receiver = receiver;
        this.customHeaders = customHeaders;
        this.agentId = agentId;
        this.fromDate = fromDate;
        this.toDate = toDate;
    }

    /**
     * One-time step: a second call changes nothing. agentId and the dates are used as given.
     */
    public void wrapParams() {
        // Guards against wrapping twice, which would pass already converted values through the
        // wrap helpers a second time.
        if (areParametersWrapped) {
            return;
        }
        // Reads postProcessingStatusStr, which is left unwrapped and keeps the user's text, and
        // writes the derived list into its own field.
        this.postProcessingStatuses = convertFromPartOfName(PostProcessingStatus.values(), this.postProcessingStatusStr);
        // Each text column is overwritten in place, so the original input is no longer available
        // on this object afterwards.
        this.integrationObjectTitle = wrapParamForLikeStatementIfNeedsWithIgnoringNull(this.integrationObjectTitle);
        this.scenarioId = wrapParamForLikeStatementIfNeedsWithIgnoringNull(this.scenarioId);
        this.status = wrapParamForLikeStatementIfNeedsWithIgnoringNull(this.status);
        this.customStatus = wrapParamForLikeStatementIfNeedsWithIgnoringNull(this.customStatus);
        this.senderParty = wrapParamForLikeStatementIfNeedsWithIgnoringNull(this.senderParty);
        this.senderComponent = wrapParamForLikeStatementIfNeedsWithIgnoringNull(this.senderComponent);
        this.interfaceName = wrapParamForLikeStatementIfNeedsWithIgnoringNull(this.interfaceName);
        this.interfaceNamespace = wrapParamForLikeStatementIfNeedsWithIgnoringNull(this.interfaceNamespace);
        this.receiverParty = wrapParamForLikeStatementIfNeedsWithIgnoringNull(this.receiverParty);
        this.receiverComponent = wrapParamForLikeStatementIfNeedsWithIgnoringNull(this.receiverComponent);
        this.messageId = wrapParamForLikeStatementIfNeedsWithIgnoringNull(this.messageId);
        this.logLevel = wrapParamForLikeStatementIfNeedsWithIgnoringNull(this.logLevel);
        this.applicationMessageId = wrapParamForLikeStatementIfNeedsWithIgnoringNull(this.applicationMessageId);
        this.applicationMessageType = wrapParamForLikeStatementIfNeedsWithIgnoringNull(this.applicationMessageType);
        this.sender = wrapParamForLikeStatementIfNeedsWithIgnoringNull(this.sender);
        this.receiver = wrapParamForLikeStatementIfNeedsWithIgnoringNull(this.receiver);
        this.customHeaders = wrapParamForLikeStatementIfNeedsWithIgnoringNull(this.customHeaders);
        // Set only after every field is converted.
        areParametersWrapped = true;
    }

    /**
     * Returns the shared static list, not a copy.
     */
    public List<String> getPossibleColumnNames() {
        return POSSIBLE_COLUMN_NAMES;
    }

}
