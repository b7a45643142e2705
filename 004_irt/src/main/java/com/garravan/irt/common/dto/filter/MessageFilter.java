/*
 * Filter for message queries that adds a group id and a test case id to the criteria shared with
 * test-run results. The long constructor hands every shared criterion to the parent and keeps
 * groupId and testCaseId itself. wrapParams runs the parent's normalisation and then sends groupId
 * through the same inherited helper. getPossibleColumnNames exposes two message-only names
 * followed by the parent's common names.
 */
package com.garravan.irt.common.dto.filter;

import com.garravan.irt.common.model.enumeration.Direction;
import com.garravan.irt.common.model.enumeration.MessageProcessingStage;
import com.garravan.irt.common.model.enumeration.ProcessingType;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString(callSuper = true)
@Getter
@Setter
public class MessageFilter extends MessageOrTestRunResultAbstractFilter {

    /**
     * Double-brace initialisation builds an anonymous ArrayList subclass holding GROUP_ID and
     * REMOTE_PROCESSING_DATE, then the parent's 25 common names, 27 entries in all. The parent
     * constant can be read here because initialising this class initialises its superclass first.
     * Copying it with addAll gives this class a list it can add to, unlike the parent's fixed-size
     * one.
     */
    private static final List<String> POSSIBLE_COLUMN_NAMES = new ArrayList<String>() {{
        add("GROUP_ID");
        add("REMOTE_PROCESSING_DATE");
        addAll(COMMON_POSSIBLE_COLUMN_NAMES_FOR_MESSAGE_OR_TEST_RUN_RESULT);
    }};

    private String groupId;
    /**
     * Exposed through the Lombok accessors but never touched by wrapParams, so it keeps exactly
     * what the caller set.
     */
    private String testCaseId;

    public MessageFilter(String organizationId) {
        super(organizationId);
    }

    public MessageFilter(String organizationId,
                         List<SortEntity> sortEntities,
                         int countOfObjectsOnPage,
                         int countOfSkippedObjects,
                         String groupId,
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
                         String testCaseId
    ) {
        super(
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
            stage
        );
        // groupId is the fifth argument and testCaseId the last, but neither is handed to the
        // parent, so both are assigned here after super returns.
        this.groupId = groupId;
        this.testCaseId = testCaseId;
    }

    @Override
    public void wrapParams() {
        // The parent's trimming and conversions run before groupId is handled. This method keeps
        // no flag of its own, so each call repeats both steps.
        super.wrapParams();
        this.groupId = wrapParamForLikeStatementIfNeedsWithIgnoringNull(this.groupId);
    }

    /**
     * Returns the shared static list itself, not a copy, so a change made through it is seen by
     * every MessageFilter.
     */
    public List<String> getPossibleColumnNames() {
        return POSSIBLE_COLUMN_NAMES;
    }
}
