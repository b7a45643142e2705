/*
 * Holds a JSON filter request for message runs joined with test-run results and turns it into a
 * MessageRunWithTestRunResultsFilter. Jackson fills the upper-case JSON keys into the fields, and
 * Lombok generates the accessors and toString. toMessageRunWithTestRunResultsFilter then passes
 * every field, plus an organization id supplied by the caller, to the filter's constructor by
 * position. Fields marked @JsonIgnore can only be set through their setters before that
 * conversion, because request JSON never reaches them.
 */
package com.garravan.irt.rest.request;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.garravan.irt.common.dto.filter.MessageRunWithTestRunResultsFilter;
import com.garravan.irt.common.dto.filter.SortEntity;
import com.garravan.irt.common.model.enumeration.Direction;
import com.garravan.irt.common.model.enumeration.MessageProcessingStage;
import com.garravan.irt.common.model.enumeration.ProcessingType;
import com.garravan.irt.common.model.enumeration.ResultStatus;
import com.garravan.irt.common.model.enumeration.RunStatus;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class MessageRunWithTestRunResultsFilterRequest {

    protected List<SortEntity> sortEntities;
    /**
     * This is a primitive int, so a request that omits it gets 0 rather than null, and the filter
     * receives that 0.
     */
    protected int countOfObjectsOnPage;
    protected int countOfSkippedObjects;

    private String testRunId;

    /**
     * Each explicit name here must match the request's JSON key exactly, for example
     * "MESSAGE_GROUP_ID". A differently cased key is not bound, and the field stays null.
     */
    @JsonProperty("MESSAGE_GROUP_ID")
    private String messageGroupId;

    @JsonProperty("MESSAGE_RUN_STATUS")
    private String messageRunStatusName;

    @JsonProperty("ERROR_MESSAGE")
    private String errorMessage;

    @JsonProperty("DIRECTION")
    protected String directionName;

    @JsonProperty("ORDER_NUM")
    protected String orderNumber;

    @JsonProperty("PROCESSING_TYPE")
    protected String processingTypeShortName;

    @JsonProperty("STAGE")
    protected String stageNumberString;

    @JsonProperty("MSG_TYPE")
    protected String payloadType;

    @JsonProperty("FROM_PARTY")
    protected String fromParty;

    @JsonProperty("FROM_COMPONENT")
    protected String fromComponent;

    @JsonProperty("INTERFACE_NAME")
    protected String interfaceName;

    @JsonProperty("INTERFACE_NAMESPACE")
    protected String interfaceNamespace;

    @JsonProperty("TO_PARTY")
    protected String toParty;

    @JsonProperty("TO_COMPONENT")
    protected String toComponent;

    @JsonProperty("MODEL_STEP_ID")
    protected String modelStepId;

    @JsonProperty("STEP_NAME")
    protected String stepName;

    /**
     * The numeric filters use boxed types, so an absent key stays null rather than becoming 0.
     */
    @JsonProperty("CHILD_COUNT")
    protected Integer childCount;

    @JsonProperty("BRANCH_ID")
    protected String branchId;

    @JsonProperty("ACTIVITY")
    protected String activity;

    @JsonProperty("SPLIT_INDEX")
    protected Integer splitIndex;

    @JsonProperty("MULTICAST_INDEX")
    protected Integer multicastIndex;

    @JsonProperty("GARRAVAN_SPLIT_INDEX")
    protected String garravanSplitIndex;

    @JsonProperty("GARRAVAN_MULTICAST_INDEX")
    protected String garravanMulticastIndex;

    @JsonProperty("IFLOW_TECHNICAL_NAME")
    protected String iflowTechnicalName;

    @JsonProperty("RELATES_TO_FIRST_MPL")
    protected Boolean relatesToFirstMpl;

    @JsonProperty("MESSAGE")
    protected String message;

    @JsonProperty("PARTNER")
    protected String partner;

    @JsonProperty("GROUP_ID")
    protected String groupId;

    /**
     * Jackson ignores this property in both directions, so it is null unless code calls the setter
     * before conversion.
     */
    @JsonIgnore
    protected List<Direction> directions;

    @JsonIgnore
    protected List<ProcessingType> processingTypes;

    @JsonIgnore
    protected MessageProcessingStage stage;

    @JsonProperty("RUN_STATUS")
    protected String runStatusName;

    @JsonProperty("RESULT_STATUS")
    protected String resultStatusName;

    /**
     * runStatuses and messageRunStatuses have the same element type, so the compiler cannot catch
     * them being swapped in the constructor call below.
     */
    @JsonIgnore
    protected List<RunStatus> runStatuses;

    @JsonIgnore
    protected List<RunStatus> messageRunStatuses;

    @JsonIgnore
    protected List<ResultStatus> resultStatuses;

    /**
     * The organization id comes from the caller and not from the request body, so a client cannot
     * choose it through JSON.
     */
    public MessageRunWithTestRunResultsFilter toMessageRunWithTestRunResultsFilter(String organizationId) {
        // Arguments are positional and many neighbouring ones are Strings, so this order must
        // match the constructor's parameter order exactly. Note that messageRunStatuses is passed
        // before runStatuses, the reverse of their declaration order. Any new field must be added
        // both here and to the constructor, or it never reaches the filter.
        return new MessageRunWithTestRunResultsFilter(
            organizationId,
            sortEntities,
            countOfObjectsOnPage,
            countOfSkippedObjects,
            directionName,
            orderNumber,
            processingTypeShortName,
            stageNumberString,
            payloadType,
            fromParty,
            fromComponent,
            interfaceName,
            interfaceNamespace,
            toParty,
            toComponent,
            modelStepId,
            stepName,
            childCount,
            branchId,
            activity,
            splitIndex,
            multicastIndex,
            garravanSplitIndex,
            garravanMulticastIndex,
            iflowTechnicalName,
            relatesToFirstMpl,
            message,
            partner,
            directions,
            processingTypes,
            stage,
            testRunId,
            messageGroupId,
            groupId,
            messageRunStatusName,
            errorMessage,
            runStatusName,
            resultStatusName,
            messageRunStatuses,
            runStatuses,
            resultStatuses
        );
    }
}
