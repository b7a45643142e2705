/*
 * Abstract base holding the fields shared by every report item, with each subclass deciding
 * isReceived. The two static fill overloads copy run-result data into an existing item. The
 * Message overload takes message and partner from the inbound message's deserialized additional
 * data and passes them to the String overload, which sets the run fields and then the two optional
 * properties.
 */
package com.garravan.irt.common.model.report;

import com.garravan.diff.core.enumeration.FileType;
import com.garravan.irt.common.model.Message;
import com.garravan.irt.common.model.TestRunResult;
import com.garravan.irt.common.model.enumeration.MessageProcessingStage;
import com.garravan.irt.common.model.enumeration.ProcessingType;
import com.garravan.irt.common.model.enumeration.ResultStatus;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public abstract class ReportEntryItem implements Serializable {

    protected static final long serialVersionUID = 1L;

    protected ResultStatus status;
    protected String messageTitle;
    protected String message;
    protected String partner;
    protected ProcessingType processingType;
    protected MessageProcessingStage stage;
    protected FileType messageType;
    protected String originMessageId;
    protected String testRunResultId;
    protected String externalMessageId;

    public abstract boolean isReceived();

    public static void fill(ReportEntryItem reportEntryItem, TestRunResult runResult, Message originInboundMessage) {
        // With no origin message, null is passed for both properties, so the item keeps whatever
        // message and partner it already holds.
        if (originInboundMessage != null) {
            fill(
                reportEntryItem,
                runResult,
                originInboundMessage.getDeserializedAdditionalData().getMessage(),
                originInboundMessage.getDeserializedAdditionalData().getPartner()
            );
        } else {
            fill(reportEntryItem, runResult, null, null);
        }
    }

    /**
     * runResult must be non-null. Its id, a title built from its additional data, processing type,
     * stage, message type and external id are always overwritten.
     */
    public static void fill(ReportEntryItem reportEntryItem, TestRunResult runResult, String messageProperty, String partnerProperty) {
        reportEntryItem.setTestRunResultId(runResult.getId());
        reportEntryItem.setMessageTitle(Message.buildTitleFromAdditionalData(runResult.getDeserializedAdditionalData()));
        reportEntryItem.setProcessingType(runResult.getProcessingType());
        reportEntryItem.setStage(runResult.getStage());
        reportEntryItem.setMessageType(runResult.getMessageType());
        reportEntryItem.setExternalMessageId(runResult.getExternalMessageId());
        // Null properties are skipped rather than copied, so a message or partner set earlier is
        // not cleared.
        if (messageProperty != null) {
            reportEntryItem.setMessage(messageProperty);
        }
        if (partnerProperty != null) {
            reportEntryItem.setPartner(partnerProperty);
        }
    }
}
