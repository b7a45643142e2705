/*
 * Carries the paging, sorting and column-filter values of a test run result search as they arrive
 * in a JSON request body, and copies them into a TestRunResultFilter. Jackson fills the string,
 * number and flag fields from upper-case keys. The enum lists and stage are ignored by Jackson, so
 * they can only be set through the Lombok setters before conversion. The caller then invokes
 * toTestRunResultFilter with the organization id, which never comes from the body.
 */
package com.garravan.irt.rest.request;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.garravan.irt.common.dto.filter.SortEntity;
import com.garravan.irt.common.dto.filter.TestRunResultFilter;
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
public class TestRunResultFilterRequest {

    /**
     * Has no JsonProperty, so Jackson binds it under its Java property name, sortEntities.
     */
    private List<SortEntity> sortEntities;

    /**
     * Primitive int, so a request that omits the key leaves it at 0 rather than null.
     */
    private int countOfObjectsOnPage;

    private int countOfSkippedObjects;

    /**
     * Each annotated field is read from and written to JSON under the upper-case key given rather
     * than its Java name, so the DIRECTION key fills directionName.
     */
    @JsonProperty("DIRECTION")
    private String directionName;
    @JsonProperty("ORDER_NUM")
    private String orderNumber;
    @JsonProperty("PROCESSING_TYPE")
    private String processingTypeShortName;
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
     * Boxed Integer, unlike the paging counts, so an absent CHILD_COUNT stays null.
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

    @JsonProperty("GROUP_ID")
    private String groupId;

    /**
     * Excluded from JSON in both directions; it reaches the filter only when code calls
     * setDirections before conversion, and otherwise null is passed on.
     */
    @JsonIgnore
    private List<Direction> directions;

    @JsonIgnore
    private List<ProcessingType> processingTypes;

    @JsonIgnore
    private MessageProcessingStage stage;

    /**
     * Unannotated, so it is bound under the key testRunId, unlike the upper-case keys around it.
     */
    private String testRunId;

    @JsonProperty("RUN_STATUS")
    private String runStatusName;

    @JsonProperty("RESULT_STATUS")
    private String resultStatusName;

    @JsonIgnore
    private List<RunStatus> runStatuses;

    @JsonIgnore
    private List<ResultStatus> resultStatuses;

    /**
     * Passes every field positionally, so the argument order must match the TestRunResultFilter
     * constructor exactly; swapping two adjacent String fields would still compile but would
     * filter on the wrong column. organizationId is supplied by the caller.
     */
    public TestRunResultFilter toTestRunResultFilter(String organizationId) {
        return new TestRunResultFilter(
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
            groupId,
            directions,
            processingTypes,
            stage,
            testRunId,
            runStatusName,
            resultStatusName,
            runStatuses,
            resultStatuses
        );
    }

}
