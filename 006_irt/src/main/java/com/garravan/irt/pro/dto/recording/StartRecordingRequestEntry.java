/*
 * Collects the recording-start work for one agent as a list of per-recording-request items, which
 * is built up by adding to the list that the getter returns.
 */
package com.garravan.irt.pro.dto.recording;

import com.garravan.irt.common.model.Agent;

import java.util.LinkedList;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@ToString
@NoArgsConstructor
@Setter
public class StartRecordingRequestEntry {

    @Getter
    private Agent agent;

    private List<StartRecordingRequestEntryItem> startRecordingRequestEntryItems;

    public StartRecordingRequestEntry(Agent agent) {
        this.agent = agent;
    }

    /**
     * Creates the LinkedList on first call and returns that same list afterwards, so callers can
     * add items without a null check.
     */
    public List<StartRecordingRequestEntryItem> getStartRecordingRequestEntryItems() {
        if (startRecordingRequestEntryItems == null) {
            startRecordingRequestEntryItems = new LinkedList<>();
        }
        return startRecordingRequestEntryItems;
    }
}
