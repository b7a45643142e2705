/*
 * Holds the filters for finding test run results within one organization: run and result ids,
 * message and group ids, receiver hash, order number, processing stage and type, message file
 * type, and run and result statuses. A caller builds one either from the organization id alone,
 * then assigns filters through the Lombok setters, or all at once through the full constructor.
 * The static copy method gives a fresh instance with the same filter values. The caller can then
 * reassign fields on the copy without touching the original, though list fields stay shared
 * between the two.
 */
package com.garravan.irt.common.dto.criteria;

import com.garravan.diff.core.enumeration.FileType;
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
public class TestRunResultSearchCriteria extends AbstractEntitySearchCriteria {

    /**
     * List filters hold several ids for one field; the constructor and setters store the given
     * list object itself rather than a copy of it.
     */
    private List<String> testRunIds;
    private String inboundMessageId;
    private String groupId;
    private List<String> expectedMessageIds;
    private String receiverHash;
    private String orderNumber;
    private MessageProcessingStage stage;
    private ProcessingType processingType;
    private FileType messageType;
    private RunStatus runStatus;
    private ResultStatus resultStatus;

    private String remotePayloadId;
    private String externalId;
    private String externalMessageId;

    private List<String> testRunResultIds;

    /**
     * Passes only the organization id to the superclass; every filter declared here starts null
     * until a setter assigns it.
     */
    public TestRunResultSearchCriteria(String organizationId) {
        super(organizationId);
    }

    /**
     * Parameters follow the order the fields are declared in. Many neighbours are Strings or Lists
     * of Strings, so swapping two arguments still compiles and quietly filters on the wrong field.
     */
    public TestRunResultSearchCriteria(
        String organizationId, List<String> testRunIds, String inboundMessageId, String groupId,
        List<String> expectedMessageIds, String receiverHash, String orderNumber, MessageProcessingStage stage,
        ProcessingType processingType, FileType messageType, RunStatus runStatus, ResultStatus resultStatus,
        String remotePayloadId, String externalId, String externalMessageId, List<String> testRunResultIds
    ) {
        super(organizationId);
        this.testRunIds = testRunIds;
        this.inboundMessageId = inboundMessageId;
        this.groupId = groupId;
        this.expectedMessageIds = expectedMessageIds;
        this.receiverHash = receiverHash;
        this.orderNumber = orderNumber;
        this.stage = stage;
        this.processingType = processingType;
        this.messageType = messageType;
        this.runStatus = runStatus;
        this.resultStatus = resultStatus;
        this.remotePayloadId = remotePayloadId;
        this.externalId = externalId;
        this.externalMessageId = externalMessageId;
        this.testRunResultIds = testRunResultIds;
    }

    /**
     * Starts from a new instance holding the old organization id, then moves each filter across
     * through its getter and setter pair. List fields are assigned by reference, so adding an id
     * to the copy's testRunIds also changes the original's list. A null argument throws
     * NullPointerException at the first getter call. A field added to this class needs its own
     * line here, or copies drop that filter.
     */
    public static TestRunResultSearchCriteria copyTestRunResultSearchCriteria(TestRunResultSearchCriteria oldTestRunResultSearchCriteria) {
        TestRunResultSearchCriteria newTestRunResultSearchCriteria = new TestRunResultSearchCriteria(oldTestRunResultSearchCriteria.getOrganizationId());
        newTestRunResultSearchCriteria.setTestRunIds(oldTestRunResultSearchCriteria.getTestRunIds());
        newTestRunResultSearchCriteria.setInboundMessageId(oldTestRunResultSearchCriteria.getInboundMessageId());
        newTestRunResultSearchCriteria.setGroupId(oldTestRunResultSearchCriteria.getGroupId());
        newTestRunResultSearchCriteria.setExternalMessageId(oldTestRunResultSearchCriteria.getExternalMessageId());
        newTestRunResultSearchCriteria.setReceiverHash(oldTestRunResultSearchCriteria.getReceiverHash());
        newTestRunResultSearchCriteria.setOrderNumber(oldTestRunResultSearchCriteria.getOrderNumber());
        newTestRunResultSearchCriteria.setStage(oldTestRunResultSearchCriteria.getStage());
        newTestRunResultSearchCriteria.setProcessingType(oldTestRunResultSearchCriteria.getProcessingType());
        newTestRunResultSearchCriteria.setMessageType(oldTestRunResultSearchCriteria.getMessageType());
        newTestRunResultSearchCriteria.setRunStatus(oldTestRunResultSearchCriteria.getRunStatus());
        newTestRunResultSearchCriteria.setResultStatus(oldTestRunResultSearchCriteria.getResultStatus());
        newTestRunResultSearchCriteria.setRemotePayloadId(oldTestRunResultSearchCriteria.getRemotePayloadId());
        newTestRunResultSearchCriteria.setExternalId(oldTestRunResultSearchCriteria.getExternalId());
        newTestRunResultSearchCriteria.setExternalMessageId(oldTestRunResultSearchCriteria.getExternalMessageId());
        newTestRunResultSearchCriteria.setTestRunResultIds(oldTestRunResultSearchCriteria.getTestRunResultIds());
        newTestRunResultSearchCriteria.setExpectedMessageIds(oldTestRunResultSearchCriteria.getExpectedMessageIds());
        return newTestRunResultSearchCriteria;
    }
}
