/*
 * Holds a message group that spans a parent and a child scenario: a root adapter-framework record,
 * an optional inbound polling result and separate outbound lists for each scenario. Both outbound
 * lists are created empty on first read. The flattened view always orders entries as inbound, then
 * parent outbound, then child outbound.
 */
package com.garravan.irt.testing.polling.pi.dto;

import com.garravan.irt.common.dto.wspolling.MessagePollingResult;
import com.garravan.irt.pro.adaptermessagemonitor.dto.AdapterFrameworkIrtData;

import java.util.ArrayList;
import java.util.List;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

import org.apache.commons.collections4.CollectionUtils;

@Getter
@Setter
public class AsyncSyncBridgePiMessageGroup implements PiMessageGroup {

    private AdapterFrameworkIrtData rootAfd;

    private MessagePollingResult inboundMessagePollingResult;

    private List<MessagePollingResult> parentScenarioOutboundMessagePollingResults;

    private List<MessagePollingResult> childScenarioOutboundMessagePollingResults;

    /**
     * Lazily stores an empty mutable list when the field is null, so callers may append parent
     * outbound results without a null check.
     */
    public List<MessagePollingResult> getParentScenarioOutboundMessagePollingResults() {
        if (parentScenarioOutboundMessagePollingResults == null) {
            parentScenarioOutboundMessagePollingResults = new ArrayList<>();
        }
        return parentScenarioOutboundMessagePollingResults;
    }

    /**
     * Same lazy creation as the parent list; each list is created independently on its own first
     * read.
     */
    public List<MessagePollingResult> getChildScenarioOutboundMessagePollingResults() {
        if (childScenarioOutboundMessagePollingResults == null) {
            childScenarioOutboundMessagePollingResults = new ArrayList<>();
        }
        return childScenarioOutboundMessagePollingResults;
    }

    @Override
    public List<MessagePollingResult> getMessagePollingResults() {
        // A fresh list is built on each call. For example, an inbound result plus one parent and
        // two child results gives four entries, with the inbound entry at index 0.
        List<MessagePollingResult> messagePollingResults = new ArrayList<>();
        // A null inbound result is skipped rather than added, so the list may start with a parent
        // outbound result.
        CollectionUtils.addIgnoreNull(messagePollingResults, inboundMessagePollingResult);
        messagePollingResults.addAll(getParentScenarioOutboundMessagePollingResults());
        messagePollingResults.addAll(getChildScenarioOutboundMessagePollingResults());
        return messagePollingResults;
    }

    /*
     *  lombok
     */

    @Builder
    public AsyncSyncBridgePiMessageGroup(AdapterFrameworkIrtData rootAfd, MessagePollingResult inboundMessagePollingResult, List<MessagePollingResult> parentScenarioOutboundMessagePollingResults, List<MessagePollingResult> childScenarioOutboundMessagePollingResults) {
        // The lists are stored by reference as passed, and either may be null until its getter
        // runs.
        this.rootAfd = rootAfd;
        this.inboundMessagePollingResult = inboundMessagePollingResult;
        this.parentScenarioOutboundMessagePollingResults = parentScenarioOutboundMessagePollingResults;
        this.childScenarioOutboundMessagePollingResults = childScenarioOutboundMessagePollingResults;
    }

    public AsyncSyncBridgePiMessageGroup() {
    }
}
