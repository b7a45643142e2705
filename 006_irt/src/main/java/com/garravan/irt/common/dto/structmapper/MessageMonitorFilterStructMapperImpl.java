/*
 * Converts stored message monitor filters and incoming filter requests into the same
 * MessageMonitorFilterData shape. Both conversions copy the agent id, name, period, strategy,
 * sender, receiver and custom status directly. The two lists come from different places. For a
 * stored filter, two private helpers read artifacts and statuses out of its deserialized
 * additional data. For a request, they are read directly. Each non-null list is copied into a new
 * ArrayList, so adding or removing elements in the source list does not change the result.
 */
package com.garravan.irt.common.dto.structmapper;

import com.garravan.irt.common.dto.messagemonitorfilter.MessageMonitorFilterData;
import com.garravan.irt.common.dto.request.MessageMonitorFilterRequest;
import com.garravan.irt.common.model.MessageMonitorFilter;
import com.garravan.irt.common.model.MessageMonitorFilter.AdditionalData;
import com.garravan.irt.common.model.MessageMonitorFilter.MessageMonitorRuntimeArtifact;
import com.garravan.irt.common.model.enumeration.MessageMonitorFilterStatus;

import java.util.ArrayList;
import java.util.List;

public class MessageMonitorFilterStructMapperImpl implements MessageMonitorFilterStructMapper {

    /**
     * Returns null for a null filter. When the additional data is null, or holds a null list, the
     * matching setter is skipped and the result keeps the value a new MessageMonitorFilterData
     * starts with.
     */
    @Override
    public MessageMonitorFilterData transformMessageMonitorFilterToMessageMonitorFilterData(MessageMonitorFilter messageMonitorFilter) {
        if ( messageMonitorFilter == null ) {
            return null;
        }

        MessageMonitorFilterData messageMonitorFilterData = new MessageMonitorFilterData();

        // A null here covers both a missing additional-data object and a missing list inside it,
        // and either way the setter is not called.
        List<MessageMonitorRuntimeArtifact> artifacts = messageMonitorFilterDeserializedAdditionalDataArtifacts( messageMonitorFilter );
        if ( artifacts != null ) {
            // The copy shares the artifact objects but not the list. Removing one artifact from
            // the returned data leaves the list obtained from the additional data at its original
            // size.
            messageMonitorFilterData.setArtifacts( new ArrayList<MessageMonitorRuntimeArtifact>( artifacts ) );
        }
        List<MessageMonitorFilterStatus> statuses = messageMonitorFilterDeserializedAdditionalDataStatuses( messageMonitorFilter );
        if ( statuses != null ) {
            messageMonitorFilterData.setStatuses( new ArrayList<MessageMonitorFilterStatus>( statuses ) );
        }
        messageMonitorFilterData.setAgentId( messageMonitorFilter.getAgentId() );
        messageMonitorFilterData.setName( messageMonitorFilter.getName() );
        messageMonitorFilterData.setPeriod( messageMonitorFilter.getPeriod() );
        messageMonitorFilterData.setStrategy( messageMonitorFilter.getStrategy() );
        messageMonitorFilterData.setSender( messageMonitorFilter.getSender() );
        messageMonitorFilterData.setReceiver( messageMonitorFilter.getReceiver() );
        messageMonitorFilterData.setCustomStatus( messageMonitorFilter.getCustomStatus() );

        return messageMonitorFilterData;
    }

    /**
     * Fills the same target fields as the stored-filter conversion. Artifacts and statuses come
     * straight from the request's own getters, with no additional-data step. A null request gives
     * null, and a null list leaves that field unset.
     */
    @Override
    public MessageMonitorFilterData transformMessageMonitorFilterRequestToMessageMonitorFilterData(MessageMonitorFilterRequest messageMonitorFilterRequest) {
        if ( messageMonitorFilterRequest == null ) {
            return null;
        }

        MessageMonitorFilterData messageMonitorFilterData = new MessageMonitorFilterData();

        messageMonitorFilterData.setAgentId( messageMonitorFilterRequest.getAgentId() );
        messageMonitorFilterData.setName( messageMonitorFilterRequest.getName() );
        messageMonitorFilterData.setPeriod( messageMonitorFilterRequest.getPeriod() );
        messageMonitorFilterData.setStrategy( messageMonitorFilterRequest.getStrategy() );
        messageMonitorFilterData.setSender( messageMonitorFilterRequest.getSender() );
        messageMonitorFilterData.setReceiver( messageMonitorFilterRequest.getReceiver() );
        messageMonitorFilterData.setCustomStatus( messageMonitorFilterRequest.getCustomStatus() );
        List<MessageMonitorRuntimeArtifact> artifacts = messageMonitorFilterRequest.getArtifacts();
        if ( artifacts != null ) {
            messageMonitorFilterData.setArtifacts( new ArrayList<MessageMonitorRuntimeArtifact>( artifacts ) );
        }
        List<MessageMonitorFilterStatus> statuses = messageMonitorFilterRequest.getStatuses();
        if ( statuses != null ) {
            messageMonitorFilterData.setStatuses( new ArrayList<MessageMonitorFilterStatus>( statuses ) );
        }

        return messageMonitorFilterData;
    }

    /**
     * Each helper fetches the deserialized additional data on its own, so
     * getDeserializedAdditionalData is called twice per conversion. A null there yields null
     * rather than an exception.
     */
    private List<MessageMonitorRuntimeArtifact> messageMonitorFilterDeserializedAdditionalDataArtifacts(MessageMonitorFilter messageMonitorFilter) {
        AdditionalData deserializedAdditionalData = messageMonitorFilter.getDeserializedAdditionalData();
        if ( deserializedAdditionalData == null ) {
            return null;
        }
        List<MessageMonitorRuntimeArtifact> artifacts = deserializedAdditionalData.getArtifacts();
        return artifacts;
    }

    /**
     * Mirrors the artifacts helper for the statuses list, with the same null handling.
     */
    private List<MessageMonitorFilterStatus> messageMonitorFilterDeserializedAdditionalDataStatuses(MessageMonitorFilter messageMonitorFilter) {
        AdditionalData deserializedAdditionalData = messageMonitorFilter.getDeserializedAdditionalData();
        if ( deserializedAdditionalData == null ) {
            return null;
        }
        List<MessageMonitorFilterStatus> statuses = deserializedAdditionalData.getStatuses();
        return statuses;
    }
}
