/*
 * Turns create and update rule requests into new Rule objects by copying each field across, and a
 * null request yields null in both cases. Both methods copy the same rule settings: XPath,
 * namespace, message, mail fields, action, criticality, test XML, initial status, retries and the
 * notification options. The update mapping also carries the id, creation date and creator from the
 * request. The create mapping leaves those unset on the new Rule. No value is validated or
 * defaulted here.
 */
package com.garravan.irt.common.dto.structmapper;

import com.garravan.irt.common.dto.request.CreateRuleRequest;
import com.garravan.irt.common.dto.request.UpdateRuleRequest;
import com.garravan.irt.common.model.supporttool.Rule;

public class RuleStructMapperImpl implements RuleStructMapper {

    /**
     * Leaves id, creationDate and createdBy at whatever a new Rule holds, since this method copies
     * none of them.
     */
    @Override
    public Rule transformCreateRuleRequestToRule(CreateRuleRequest createRuleRequest) {
        if ( createRuleRequest == null ) {
            return null;
        }

        Rule rule = new Rule();

        // additionalData is assigned as returned by the request, without a copy made in this
        // method.
        rule.setAdditionalData( createRuleRequest.getAdditionalData() );
        rule.setConsumerId( createRuleRequest.getConsumerId() );
        rule.setStepNum( createRuleRequest.getStepNum() );
        rule.setXpath( createRuleRequest.getXpath() );
        rule.setNamespace( createRuleRequest.getNamespace() );
        rule.setMessage( createRuleRequest.getMessage() );
        rule.setSubject( createRuleRequest.getSubject() );
        rule.setMailRecipient( createRuleRequest.getMailRecipient() );
        rule.setAction( createRuleRequest.getAction() );
        rule.setCriticality( createRuleRequest.getCriticality() );
        rule.setTestXml( createRuleRequest.getTestXml() );
        rule.setInitialStatus( createRuleRequest.getInitialStatus() );
        // The retry limit and the notification periods pass through unchanged, with no range check
        // in this method.
        rule.setMaxReprocessRetries( createRuleRequest.getMaxReprocessRetries() );
        rule.setLookupInboundMessage( createRuleRequest.isLookupInboundMessage() );
        rule.setEnabled( createRuleRequest.isEnabled() );
        rule.setMuteSimilarNotificationsPeriod( createRuleRequest.getMuteSimilarNotificationsPeriod() );
        rule.setDoNotSendNotificationsAutomatically( createRuleRequest.isDoNotSendNotificationsAutomatically() );
        rule.setDoNotSendNotificationsForMessagesWithRetryStatusImmediately( createRuleRequest.isDoNotSendNotificationsForMessagesWithRetryStatusImmediately() );
        rule.setPeriodAfterWhichMessageWithRetryStatusIsConsideredHandled( createRuleRequest.getPeriodAfterWhichMessageWithRetryStatusIsConsideredHandled() );

        return rule;
    }

    /**
     * Produces a Rule that carries the request's id, creation date and creator, instead of leaving
     * them unset as the create mapping does. A null request yields null.
     */
    @Override
    public Rule transformUpdateRuleRequestToRule(UpdateRuleRequest createRuleRequest) {
        if ( createRuleRequest == null ) {
            return null;
        }

        Rule rule = new Rule();

        rule.setId( createRuleRequest.getId() );
        rule.setAdditionalData( createRuleRequest.getAdditionalData() );
        rule.setConsumerId( createRuleRequest.getConsumerId() );
        rule.setStepNum( createRuleRequest.getStepNum() );
        rule.setXpath( createRuleRequest.getXpath() );
        rule.setNamespace( createRuleRequest.getNamespace() );
        rule.setMessage( createRuleRequest.getMessage() );
        rule.setSubject( createRuleRequest.getSubject() );
        rule.setMailRecipient( createRuleRequest.getMailRecipient() );
        rule.setAction( createRuleRequest.getAction() );
        rule.setCriticality( createRuleRequest.getCriticality() );
        rule.setTestXml( createRuleRequest.getTestXml() );
        rule.setInitialStatus( createRuleRequest.getInitialStatus() );
        rule.setMaxReprocessRetries( createRuleRequest.getMaxReprocessRetries() );
        rule.setLookupInboundMessage( createRuleRequest.isLookupInboundMessage() );
        rule.setEnabled( createRuleRequest.isEnabled() );
        // Creation metadata is taken from the request as sent, and this method neither looks up
        // nor keeps any previously stored values.
        rule.setCreationDate( createRuleRequest.getCreationDate() );
        rule.setCreatedBy( createRuleRequest.getCreatedBy() );
        rule.setMuteSimilarNotificationsPeriod( createRuleRequest.getMuteSimilarNotificationsPeriod() );
        rule.setDoNotSendNotificationsAutomatically( createRuleRequest.isDoNotSendNotificationsAutomatically() );
        rule.setDoNotSendNotificationsForMessagesWithRetryStatusImmediately( createRuleRequest.isDoNotSendNotificationsForMessagesWithRetryStatusImmediately() );
        rule.setPeriodAfterWhichMessageWithRetryStatusIsConsideredHandled( createRuleRequest.getPeriodAfterWhichMessageWithRetryStatusIsConsideredHandled() );

        return rule;
    }
}
