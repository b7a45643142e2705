/*
 * Request body for creating a rule, which RuleStructMapper turns into a Rule; it only carries data
 * and checks none of it.
 */
package com.garravan.irt.common.dto.request;

import com.garravan.irt.common.model.supporttool.AlertStatus;
import com.garravan.irt.common.model.supporttool.MessageAction;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Defaults are those of Rule, so fields the client omits keep the rule's usual values.
 */
@Getter
@Setter
@ToString
public class CreateRuleRequest {

    private String consumerId;
    private int stepNum;
    private String xpath;
    private String namespace;
    private String message;
    private String subject;
    private String mailRecipient;
    private MessageAction action = MessageAction.NOTHING;
    private int criticality;
    /**
     * Left out of toString so the sample XML, which can be large, stays out of log output.
     */
    @ToString.Exclude
    private String testXml;
    private AlertStatus initialStatus;
    /**
     * A client that omits this field gets three reprocessing retries; a primitive cannot arrive as
     * null.
     */
    private int maxReprocessRetries = 3;
    private boolean lookupInboundMessage = false;
    private boolean enabled = true;
    private int muteSimilarNotificationsPeriod = 0;
    private boolean doNotSendNotificationsAutomatically = false;
    private boolean doNotSendNotificationsForMessagesWithRetryStatusImmediately = false;
    private int periodAfterWhichMessageWithRetryStatusIsConsideredHandled = 90;
    /**
     * Left out of toString for the same reason as testXml.
     */
    @ToString.Exclude
    private String additionalData;

}
