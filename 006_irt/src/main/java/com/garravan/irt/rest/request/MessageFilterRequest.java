/*
 * Carries the message search criteria that a REST client sends as JSON and turns them into a
 * MessageFilter for one organization. Jackson fills the fields through the Lombok setters, most of
 * them under upper-case snake keys. toMessageFilter then passes every field unchanged to the
 * MessageFilter constructor, along with the organization id supplied by the caller.
 */
package com.garravan.irt.rest.request;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.garravan.irt.common.dto.filter.MessageFilter;
import com.garravan.irt.common.dto.filter.SortEntity;
import com.garravan.irt.common.model.enumeration.Direction;
import com.garravan.irt.common.model.enumeration.MessageProcessingStage;
import com.garravan.irt.common.model.enumeration.ProcessingType;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Request object to filter messages
 */
@Getter
@Setter
@ToString
public class MessageFilterRequest {

    private List<SortEntity> sortEntities;
    private int countOfObjectsOnPage;
    private int countOfSkippedObjects;

    /**
     * Each key below is the JSON name Jackson reads and writes, so the Java field name is not used
     * as the key for these fields.
     */
    @JsonProperty("GROUP_ID")
    private String groupId;

    @JsonProperty("DIRECTION")
    private String directionName;

    @JsonProperty("ORDER_NUM")
    private String orderNumber;

    @JsonProperty("PROCESSING_TYPE")
    private String processingTypeShortName;

    /**
     * Stage, direction and processing type arrive here as raw strings. The typed lists and stage
     * further down are separate fields, and this class does not derive them from these strings.
     */
    @JsonProperty("STAGE")
    private String stageNumberString;

    @JsonProperty("MSG_TYPE")
    private String payloadType;

    @JsonProperty("FROM_PARTY")
    private String fromParty;

    @JsonProperty("FROM_COMPONENT")
    private String fromComponent;

    @JsonProperty("INTERFACE_NAME")
    private String interfaceName;

    @JsonProperty("INTERFACE_NAMESPACE")
    private String interfaceNamespace;

    @JsonProperty("TO_PARTY")
    private String toParty;

    @JsonProperty("TO_COMPONENT")
    private String toComponent;

    @JsonProperty("MODEL_STEP_ID")
    private String modelStepId;

    @JsonProperty("STEP_NAME")
    private String stepName;

    /**
     * Boxed types let an absent key stay null rather than becoming 0 or false.
     */
    @JsonProperty("CHILD_COUNT")
    private Integer childCount;

    @JsonProperty("BRANCH_ID")
    private String branchId;

    @JsonProperty("ACTIVITY")
    private String activity;

    @JsonProperty("SPLIT_INDEX")
    private Integer splitIndex;

    @JsonProperty("MULTICAST_INDEX")
    private Integer multicastIndex;

    @JsonProperty("GARRAVAN_SPLIT_INDEX")
    private String garravanSplitIndex;

    @JsonProperty("GARRAVAN_MULTICAST_INDEX")
    private String garravanMulticastIndex;

    @JsonProperty("IFLOW_TECHNICAL_NAME")
    protected String iflowTechnicalName;

    @JsonProperty("RELATES_TO_FIRST_MPL")
    private Boolean relatesToFirstMpl;

    @JsonProperty("MESSAGE")
    private String message;

    @JsonProperty("PARTNER")
    private String partner;

    @JsonIgnore
    private List<Direction> directions;

    @JsonIgnore
    private List<ProcessingType> processingTypes;

    @JsonIgnore
    private MessageProcessingStage stage;

    private String testCaseId;

    /**
     * Arguments are positional: the organization id first, then the fields in declaration order.
     * Most are Strings, so swapping two still compiles but moves a criterion into the wrong filter
     * slot. The lists are passed as the same references.
     */
    public MessageFilter toMessageFilter(String organizationId) {
        return new MessageFilter(
                organizationId,
                sortEntities,
                countOfObjectsOnPage,
                countOfSkippedObjects,
                groupId,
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
                testCaseId
        );
    }
}
