/*
 * Holds one asynchronous message group: a root adapter-framework record, an optional inbound
 * polling result and a list of outbound polling results. Callers read the results either per
 * direction or through the flattened list, which puts the inbound entry ahead of the outbound
 * entries.
 */
package com.garravan.irt.testing.polling.pi.dto;

import com.garravan.irt.common.dto.wspolling.MessagePollingResult;
import com.garravan.irt.pro.adaptermessagemonitor.dto.AdapterFrameworkIrtData;

import java.util.ArrayList;
import java.util.List;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AsyncPiMessageGroup implements PiMessageGroup {

    private AdapterFrameworkIrtData rootAfd;

    private MessagePollingResult inboundMessagePollingResult;

    private List<MessagePollingResult> outboundMessagePollingResults;

    /**
     * Replaces a null list with an empty mutable list kept in the field, so callers can add
     * outbound results directly; Lombok generates no getter for this field because this one
     * exists.
     */
    public List<MessagePollingResult> getOutboundMessagePollingResults() {
        if (outboundMessagePollingResults == null) {
            outboundMessagePollingResults = new ArrayList<>();
        }
        return outboundMessagePollingResults;
    }

    @Override
    public List<MessagePollingResult> getMessagePollingResults() {
        // Builds a new list on each call, so adding to the returned list does not change the
        // group; with no inbound result and two outbound results it holds those two.
        List<MessagePollingResult> messagePollingResults = new ArrayList<>();
        if (inboundMessagePollingResult != null) {
            messagePollingResults.add(inboundMessagePollingResult);
        }
        messagePollingResults.addAll(getOutboundMessagePollingResults());
        return messagePollingResults;
    }

    /*
     *  lombok
     */

    @Builder
    public AsyncPiMessageGroup(AdapterFrameworkIrtData rootAfd, MessagePollingResult inboundMessagePollingResult, List<MessagePollingResult> outboundMessagePollingResults) {
        this.rootAfd = rootAfd;
        this.inboundMessagePollingResult = inboundMessagePollingResult;
        // Keeps the caller's list by reference, possibly null; a null list is replaced on the
        // first read through the getter.
        this.outboundMessagePollingResults = outboundMessagePollingResults;
    }

    public AsyncPiMessageGroup() {
    }
}
