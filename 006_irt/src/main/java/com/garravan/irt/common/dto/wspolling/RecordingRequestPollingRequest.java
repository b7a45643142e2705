/*
 * Polling state for one recording request, which uses the request's id as its owner id.
 */
package com.garravan.irt.common.dto.wspolling;

import com.garravan.irt.common.model.RecordingRequest;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@NoArgsConstructor
@ToString(callSuper = true)
public class RecordingRequestPollingRequest extends AbstractEntityPollingRequest {

    /**
     * Left out of toString so logging the polling state does not print the whole recording
     * request.
     */
    @ToString.Exclude
    private RecordingRequest recordingRequest;

    public RecordingRequestPollingRequest(RecordingRequest recordingRequest) {
        // A null recording request throws here, because its id is read before anything is stored.
        super(recordingRequest.getId());
        this.recordingRequest = recordingRequest;
    }
}
