/*
 * Pairs one recording request with the integration objects to record for it; the object list is
 * created lazily on read, and toString prints the request id and the object ids.
 */
package com.garravan.irt.pro.dto.recording;

import com.garravan.commons.Utils;
import com.garravan.irt.common.model.AbstractEntity;
import com.garravan.irt.common.model.IntegrationObject;
import com.garravan.irt.common.model.RecordingRequest;

import java.util.LinkedList;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
@Setter
public class StartRecordingRequestEntryItem {

    @Getter
    private RecordingRequest recordingRequest;
    private List<IntegrationObject> integrationObjectsToRecord;

    public StartRecordingRequestEntryItem(RecordingRequest recordingRequest) {
        this.recordingRequest = recordingRequest;
    }

    /**
     * Creates the LinkedList on first call and returns the same instance after that, so additions
     * through the result persist; setting the field to null makes the next call build a fresh
     * empty list.
     */
    public List<IntegrationObject> getIntegrationObjectsToRecord() {
        if (integrationObjectsToRecord == null) {
            integrationObjectsToRecord = new LinkedList<>();
        }
        return integrationObjectsToRecord;
    }

    /**
     * Prints only ids instead of whole entities, and reads the field directly, so calling toString
     * never creates the lazy list.
     */
    @Override
    public String toString() {
        return "StartRecordingRequestEntryItem{" +
            "recordingRequestId=" + recordingRequest.getId() +
            ", integrationObjectsToRecord=[" + Utils.getValuesList(integrationObjectsToRecord, AbstractEntity::getId) + "]" +
            '}';
    }
}
