/*
 * Records one transport run as a progress result keyed by the start request's request and
 * organization ids. Callers set the stage, per-item contexts, change list and id map. The
 * transported objects and their count are rebuilt from the item contexts on every call.
 */
package com.garravan.irt.devops.transport.transportprocess.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garravan.irt.common.progress.AbstractProgressResult;
import com.garravan.irt.devops.transport.transportprocess.domain.pi.ChangeListHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.extern.slf4j.Slf4j;

@Slf4j
@Getter
@ToString(callSuper = true)
public class TransportProcess extends AbstractProgressResult {

    private final StartTransportProcessRequest startTransportProcessRequest;

    @Setter
    private TransportProcessStage stage;

    @Setter
    private List<ObjectTransportContext> resultItems;

    @Setter
    private ChangeListHolder changeListHolder;

    @Setter
    private Map<String, String> trackedObjectIFlowIdToIFlowConfigurationId;

    public TransportProcess(StartTransportProcessRequest startTransportProcessRequest) {
        super(startTransportProcessRequest.getRequestId(), startTransportProcessRequest.getOrganizationId());
        this.startTransportProcessRequest = startTransportProcessRequest;
    }

    /**
     * Replaces Lombok's getter and creates the list on first access, so it is never null, even
     * after setResultItems(null). It returns the stored list, so items added to it stay.
     */
    public List<ObjectTransportContext> getResultItems() {
        if (resultItems == null) {
            resultItems = new ArrayList<>();
        }
        return resultItems;
    }

    /**
     * Scans the items in order and returns the first context whose transport item id equals the
     * argument. When none matches it throws IllegalArgumentException rather than returning null.
     */
    public ObjectTransportContext getResultItemByTargetTransportItemId(String targetTransportItemId) {
        return getResultItems().stream()
            .filter(objectTransportContext -> objectTransportContext.getTransportItemId().equals(targetTransportItemId))
            .findFirst()
            .orElseThrow(() -> new IllegalArgumentException("Couldn't find result item by target transport item id " + targetTransportItemId));
    }

    /**
     * Uses the same lazy creation as the result items, so callers get a mutable map that is stored
     * on first access.
     */
    public Map<String, String> getTrackedObjectIFlowIdToIFlowConfigurationId() {
        if (trackedObjectIFlowIdToIFlowConfigurationId == null) {
            trackedObjectIFlowIdToIFlowConfigurationId = new HashMap<>();
        }
        return trackedObjectIFlowIdToIFlowConfigurationId;
    }

    /**
     * Left out of JSON because it is derived from the items. Contexts without a transported object
     * are skipped, so this list can be shorter than the result items.
     */
    @JsonIgnore
    public List<TransportedObject> getTransportedObjects() {
        return getResultItems()
            .stream()
            .map(ObjectTransportContext::getTransportedObject)
            .filter(Objects::nonNull)
            .collect(Collectors.toList());
    }

    public int getCountOfTransportedObjects() {
        return getTransportedObjects().size();
    }

    public TransportProcessType getType() {
        return startTransportProcessRequest.getTransportProcessType();
    }
}
