/*
 * Abstract base holding the criteria shared by message and test-run-result filters, plus the
 * common list of column names that subclasses extend. Raw criteria arrive through the long
 * constructor or the Lombok setters and are stored unchanged. wrapParams then trims the direction,
 * order, processing-type and stage strings and derives the directions, processingTypes and stage
 * fields from them. It also passes the free-text string fields through the helper inherited from
 * AbstractFilter. MessageFilter overrides wrapParams, calls this version first and then handles
 * its own field.
 */
package com.garravan.irt.common.dto.filter;

import com.garravan.irt.common.model.enumeration.Direction;
import com.garravan.irt.common.model.enumeration.MessageProcessingStage;
import com.garravan.irt.common.model.enumeration.ProcessingType;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.extern.slf4j.Slf4j;

@ToString
@Getter
@Setter
@Slf4j
public abstract class MessageOrTestRunResultAbstractFilter extends AbstractFilter {

    /**
     * Arrays.asList yields a fixed-size list of 25 names, and add or remove on it throws
     * UnsupportedOperationException. A subclass that needs more names copies it into its own list,
     * as MessageFilter does with addAll.
     */
    protected static final List<String> COMMON_POSSIBLE_COLUMN_NAMES_FOR_MESSAGE_OR_TEST_RUN_RESULT = Arrays.asList(
        "ID",
        "DIRECTION",
        "ORDER_NUM",
        "PROCESSING_TYPE",
        "STAGE",
        "MSG_TYPE",
        "FROM_PARTY",
        "FROM_COMPONENT",
        "INTERFACE_NAME",
        "INTERFACE_NAMESPACE",
        "TO_PARTY",
        "TO_COMPONENT",
        "MODEL_STEP_ID",
        "STEP_NAME",
        "CHILD_COUNT",
        "BRANCH_ID",
        "ACTIVITY",
        "SPLIT_INDEX",
        "MULTICAST_INDEX",
        "GARRAVAN_SPLIT_INDEX",
        "GARRAVAN_MULTICAST_INDEX",
        "IFLOW_TECHNICAL_NAME",
        "RELATES_TO_FIRST_MPL",
        "MESSAGE",
        "PARTNER"
    );

    // columns
    private String directionName;
    protected String orderNumber;
    protected String processingTypeShortName;
    protected String stageNumberString;
    protected String payloadType;
    protected String fromParty;
    protected String fromComponent;
    protected String interfaceName;
    protected String interfaceNamespace;
    protected String toParty;
    protected String toComponent;
    protected String modelStepId;
    protected String stepName;
    protected Integer childCount;
    protected String branchId;
    protected String activity;
    protected Integer splitIndex;
    protected Integer multicastIndex;
    /**
     * These three, like directionName, are private, so subclasses reach them only through the
     * Lombok getters and setters.
     */
    private String garravanSplitIndex;
    private String garravanMulticastIndex;
    private String iflowTechnicalName;
    protected String message;
    protected String partner;
    protected Boolean relatesToFirstMpl;

    // additional
    protected List<Direction> directions;
    /**
     * Derived values: wrapParams always reassigns directions and processingTypes from the trimmed
     * name strings, so lists passed to the constructor do not survive a wrapParams call.
     */
    protected List<ProcessingType> processingTypes;
    /**
     * Replaced only when stageNumberString is non-null and parses. Otherwise it keeps its earlier
     * value, which may be the one given to the constructor.
     */
    protected MessageProcessingStage stage;

    public MessageOrTestRunResultAbstractFilter(String organizationId) {
        super(organizationId);
    }

    public MessageOrTestRunResultAbstractFilter(String organizationId,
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
                                                MessageProcessingStage stage) {
        // The parent receives only the organisation id, the sort entities and the two counts.
        // Every other argument is stored as given, lists by reference, with no trimming or
        // conversion until wrapParams runs.
        super(organizationId, sortEntities, countOfObjectsOnPage, countOfSkippedObjects);
        this.directionName = directionName;
        this.orderNumber = orderNumber;
        this.processingTypeShortName = processingTypeShortName;
        this.stageNumberString = stageNumberString;
        this.payloadType = payloadType;
        this.fromParty = fromParty;
        this.fromComponent = fromComponent;
        this.interfaceName = interfaceName;
        this.interfaceNamespace = interfaceNamespace;
        this.toParty = toParty;
        this.toComponent = toComponent;
        this.modelStepId = modelStepId;
        this.stepName = stepName;
        this.childCount = childCount;
        this.branchId = branchId;
        this.activity = activity;
        this.splitIndex = splitIndex;
        this.multicastIndex = multicastIndex;
        this.garravanSplitIndex = garravanSplitIndex;
        this.garravanMulticastIndex = garravanMulticastIndex;
        this.iflowTechnicalName = iflowTechnicalName;
        this.relatesToFirstMpl = relatesToFirstMpl;
        this.message = message;
        this.partner = partner;
        this.directions = directions;
        this.processingTypes = processingTypes;
        this.stage = stage;
    }

    public void wrapParams() {
        // orderNumber, directionName, processingTypeShortName and stageNumberString are only
        // trimmed, not sent through the LIKE helper. The Integer, Boolean and garravan index fields
        // are never touched here.
        this.directionName = Objects.nonNull(this.directionName) ? this.directionName.trim() : null;
        this.orderNumber = Objects.nonNull(this.orderNumber) ? this.orderNumber.trim() : null;
        this.processingTypeShortName = Objects.nonNull(this.processingTypeShortName) ? this.processingTypeShortName.trim() : null;
        this.stageNumberString = Objects.nonNull(this.stageNumberString) ? this.stageNumberString.trim() : null;
        // The conversions come after the trims so they see cleaned text; for example, a
        // stageNumberString of " 2 " becomes "2" before fromStageNumber parses it. directions and
        // processingTypes are reassigned even when the name string is null, taking whatever the
        // enum converters return for null.
        this.directions = Direction.convertFromPartOfName(this.directionName);
        this.processingTypes = ProcessingType.convertFromPartOfShortName(this.processingTypeShortName);
        // The null check keeps a missing stage away from the parser. Only IllegalArgumentException
        // is caught, so an unparseable value logs a warning and leaves stage unchanged, while any
        // other exception propagates out of wrapParams.
        if (this.stageNumberString != null) {
            try {
                this.stage = MessageProcessingStage.fromStageNumber(this.stageNumberString);
            } catch (IllegalArgumentException e) {
                log.warn("Cannot parse {} to MessageProcessingStage", this.stageNumberString);
            }
        }
        // Each free-text field is overwritten with the helper's result. Because results are
        // written back and no flag is checked, a second wrapParams call feeds already processed
        // values through the helper again.
        this.payloadType = wrapParamForLikeStatementIfNeedsWithIgnoringNull(this.payloadType);
        this.fromParty = wrapParamForLikeStatementIfNeedsWithIgnoringNull(this.fromParty);
        this.fromComponent = wrapParamForLikeStatementIfNeedsWithIgnoringNull(this.fromComponent);
        this.toParty = wrapParamForLikeStatementIfNeedsWithIgnoringNull(this.toParty);
        this.toComponent = wrapParamForLikeStatementIfNeedsWithIgnoringNull(this.toComponent);
        this.interfaceName = wrapParamForLikeStatementIfNeedsWithIgnoringNull(this.interfaceName);
        this.interfaceNamespace = wrapParamForLikeStatementIfNeedsWithIgnoringNull(this.interfaceNamespace);
        this.modelStepId = wrapParamForLikeStatementIfNeedsWithIgnoringNull(this.modelStepId);
        this.stepName = wrapParamForLikeStatementIfNeedsWithIgnoringNull(this.stepName);
        this.branchId = wrapParamForLikeStatementIfNeedsWithIgnoringNull(this.branchId);
        this.activity = wrapParamForLikeStatementIfNeedsWithIgnoringNull(this.activity);
        this.iflowTechnicalName = wrapParamForLikeStatementIfNeedsWithIgnoringNull(this.iflowTechnicalName);
        this.message = wrapParamForLikeStatementIfNeedsWithIgnoringNull(this.message);
        this.partner = wrapParamForLikeStatementIfNeedsWithIgnoringNull(this.partner);
    }
}
