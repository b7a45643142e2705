package com.garravan.irt.common.dto.filter;

import com.garravan.irt.common.model.enumeration.Direction;
import com.garravan.irt.common.model.enumeration.MessageProcessingStage;
import com.garravan.irt.common.model.enumeration.ProcessingType;
import com.garravan.irt.common.model.enumeration.ResultStatus;
import com.garravan.irt.common.model.enumeration.RunStatus;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.lang3.StringUtils;

@ToString(callSuper = true)
@Getter
@Setter
public class MessageRunWithTestRunResultsFilter extends MessageOrTestRunResultAbstractFilter {

    private static final List<String> POSSIBLE_COLUMN_NAMES = new ArrayList<String>() {{
        add("MESSAGE_GROUP_ID");
        add("MESSAGE_RUN_STATUS");
        add("ERROR_MESSAGE");
        add("RUN_STATUS");
        add("RESULT_STATUS");
        addAll(COMMON_POSSIBLE_COLUMN_NAMES_FOR_MESSAGE_OR_TEST_RUN_RESULT);
    }};

    private String testRunId;
    private String messageGroupId;
    private String groupId;
    private String messageRunStatusName;
    private String errorMessage;
    private String runStatusName;
    private String resultStatusName;
    private List<RunStatus> messageRunStatuses;
    private List<RunStatus> runStatuses;
    private List<ResultStatus> resultStatuses;

    public MessageRunWithTestRunResultsFilter(String organizationId) {
        super(organizationId);
    }

    public MessageRunWithTestRunResultsFilter(String organizationId,
                                 List<SortEntity> sortEntities,
                                 int countOfObjectsOnPage,
                                 int countOfSkippedObjects,
                                 String directionName,
                                 String orderNumber,
                                 String processingTypeShortName,
                                 String stageNumberString,
                                 String payloadType,
                                 String fromParty,
                                 String fromComponent,
                                 String interfaceName,
                                 String interfaceNamespace,
                                 String toParty,
                                 String toComponent,
                                 String modelStepId,
                                 String stepName,
                                 Integer childCount,
                                 String branchId,
                                 String activity,
                                 Integer splitIndex,
                                 Integer multicastIndex,
                                 String garravanSplitIndex,
                                 String garravanMulticastIndex,
                                 String iflowTechnicalName,
                                 Boolean relatesToFirstMpl,
                                 String message,
                                 String partner,
                                              List<Direction> directions,
                                              List<ProcessingType> processingTypes,
                                              MessageProcessingStage stage,
                                              String testRunId,
                                              String messageGroupId,
                                              String groupId,
                                              String messageRunStatusName,
                                              String errorMessage,
                                              String runStatusName,
                                              String resultStatusName,
                                              List<RunStatus> messageRunStatuses,
                                              List<RunStatus> runStatuses,
                                              List<ResultStatus> resultStatuses) {
        super(organizationId, sortEntities, countOfObjectsOnPage, countOfSkippedObjects, directionName, orderNumber,
            processingTypeShortName, stageNumberString, payloadType, fromParty, fromComponent, interfaceName,
            interfaceNamespace, toParty, toComponent, modelStepId, stepName, childCount, branchId, activity, splitIndex,
            multicastIndex, garravanSplitIndex, garravanMulticastIndex, iflowTechnicalName, relatesToFirstMpl, message,
            partner, directions, processingTypes, stage);
        this.testRunId = testRunId;
        this.messageGroupId = messageGroupId;
        this.groupId = groupId;
        this.messageRunStatusName = messageRunStatusName;
        this.errorMessage = errorMessage;
        this.runStatusName = runStatusName;
        this.resultStatusName = resultStatusName;
        this.messageRunStatuses = messageRunStatuses;
        this.runStatuses = runStatuses;
        this.resultStatuses = resultStatuses;
    }

    @Override
    public void wrapParams() {
        super.wrapParams();
        this.messageGroupId = wrapParamForLikeStatementIfNeedsWithIgnoringNull(this.messageGroupId);
        this.groupId = wrapParamForLikeStatementIfNeedsWithIgnoringNull(this.groupId);
        this.errorMessage = wrapParamForLikeStatementIfNeedsWithIgnoringNull(this.errorMessage);
        if (StringUtils.isNotBlank(messageRunStatusName)) {
            this.messageRunStatuses = convertFromPartOfName(RunStatus.values(), messageRunStatusName);
        }
        if (StringUtils.isNotBlank(runStatusName)) {
            this.runStatuses = convertFromPartOfName(RunStatus.values(), runStatusName);
        }
        if (StringUtils.isNotBlank(resultStatusName)) {
            this.resultStatuses = convertFromPartOfName(ResultStatus.values(), resultStatusName);
        }
    }

    public List<String> getPossibleColumnNames() {
        return POSSIBLE_COLUMN_NAMES;
    }

}
