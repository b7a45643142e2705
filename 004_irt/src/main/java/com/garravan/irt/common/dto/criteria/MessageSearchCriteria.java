/*
 * Holds the filters for a message search, scoped to one organization id passed to the base class.
 * Instances come from the one-argument constructor, from the Lombok builder reached through
 * builder(organizationId), or from copyMessageSearchCriteria. Lombok adds getters, setters and a
 * toString of this class's own fields. Any filter not given stays null.
 */
package com.garravan.irt.common.dto.criteria;

import com.garravan.irt.common.model.enumeration.Direction;
import com.garravan.irt.common.model.enumeration.IntegrationObjectType;
import com.garravan.irt.common.model.enumeration.MessageProcessingStage;
import com.garravan.irt.common.model.enumeration.ProcessingType;

import java.util.Date;
import java.util.List;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Setter
@Getter
@ToString
public class MessageSearchCriteria extends AbstractEntitySearchCriteria {

    private List<String> testCaseIds;
    private List<String> recordingRequestIds;
    private List<String> groupIds;
    private List<IntegrationObjectType> objectTypes;
    private String orderNumber;
    private Direction direction;
    private MessageProcessingStage stage;
    private ProcessingType processingType;
    private Boolean tempMessage;
    private String externalId;
    private List<String> messageIds;
    /**
     * This field is not a parameter of the builder constructor, so builder() and toBuilder()
     * cannot fill it. It is set only through setLeftBoundDate, and copyMessageSearchCriteria does
     * carry it over.
     */
    private Date leftBoundDate;

    public MessageSearchCriteria(String organizationId) {
        super(organizationId);
    }

    /**
     * The builder's own static entry is renamed hiddenBuilder so that callers go through
     * builder(organizationId). toBuilder() starts a new builder from the current values of this
     * constructor's parameters.
     */
    @Builder(builderClassName = "MessageSearchCriteriaBuilder", builderMethodName = "hiddenBuilder", toBuilder = true)
    public MessageSearchCriteria(String organizationId,
                                 List<String> testCaseIds,
                                 List<String> recordingRequestIds,
                                 List<String> groupIds,
                                 List<IntegrationObjectType> objectTypes,
                                 String orderNumber,
                                 Direction direction,
                                 MessageProcessingStage stage,
                                 ProcessingType processingType,
                                 Boolean tempMessage,
                                 String externalId,
                                 List<String> messageIds) {
        super(organizationId);
        this.testCaseIds = testCaseIds;
        this.recordingRequestIds = recordingRequestIds;
        this.groupIds = groupIds;
        this.objectTypes = objectTypes;
        this.orderNumber = orderNumber;
        this.direction = direction;
        this.stage = stage;
        this.processingType = processingType;
        this.tempMessage = tempMessage;
        this.externalId = externalId;
        this.messageIds = messageIds;
    }

    /**
     * Starts the builder with the organization id already set. For example,
     * builder("org1").direction(d).build() yields criteria for org1 with the given direction and
     * every other filter null.
     */
    public static MessageSearchCriteriaBuilder builder(String organizationId) {
        return hiddenBuilder().organizationId(organizationId);
    }

    /**
     * Builds a new instance from the old one's organization id, then copies each field through its
     * setter, leftBoundDate included. The lists are passed by reference, so the copy and the
     * original share them and a change to one list shows in both. A null argument throws
     * NullPointerException at the first getter.
     */
    public static MessageSearchCriteria copyMessageSearchCriteria(MessageSearchCriteria oldMessageSearchCriteria) {
        MessageSearchCriteria newMessageSearchCriteria = new MessageSearchCriteria(oldMessageSearchCriteria.getOrganizationId());
        newMessageSearchCriteria.setTestCaseIds(oldMessageSearchCriteria.getTestCaseIds());
        newMessageSearchCriteria.setRecordingRequestIds(oldMessageSearchCriteria.getRecordingRequestIds());
        newMessageSearchCriteria.setGroupIds(oldMessageSearchCriteria.getGroupIds());
        newMessageSearchCriteria.setObjectTypes(oldMessageSearchCriteria.getObjectTypes());
        newMessageSearchCriteria.setOrderNumber(oldMessageSearchCriteria.getOrderNumber());
        newMessageSearchCriteria.setDirection(oldMessageSearchCriteria.getDirection());
        newMessageSearchCriteria.setStage(oldMessageSearchCriteria.getStage());
        newMessageSearchCriteria.setProcessingType(oldMessageSearchCriteria.getProcessingType());
        newMessageSearchCriteria.setTempMessage(oldMessageSearchCriteria.getTempMessage());
        newMessageSearchCriteria.setExternalId(oldMessageSearchCriteria.getExternalId());
        newMessageSearchCriteria.setMessageIds(oldMessageSearchCriteria.getMessageIds());
        newMessageSearchCriteria.setLeftBoundDate(oldMessageSearchCriteria.getLeftBoundDate());
        return newMessageSearchCriteria;
    }

}
