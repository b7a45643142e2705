/*
 * Serializable bean describing one synchronization request for an agent. The registry and object
 * type lists choose what is read, a set of boolean switches tunes how the run behaves, and an
 * optional filter narrows it to named objects. The static factory presets the Cloud Integration
 * types, and the finished-event header map is created lazily on first read.
 */
package com.garravan.irt.common.dto.synchronization;

import com.garravan.irt.common.model.enumeration.RegistryType;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Asks to synchronize the tracked objects of one agent. Empty type lists mean all types; the
 * finished event headers come back on the SynchronizationFinishedEvent.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString
public class CttSynchronizationRequest implements Serializable {

    private String synchronizationId;
    private String agentId;
    /**
     * Lists start empty rather than null, so callers can add to them right after construction.
     */
    private List<RegistryType> registryTypes = new ArrayList<>();
    private List<TrackedObjectType> trackedObjectTypes = new ArrayList<>();
    private boolean rebuildLinksForcefully;
    private boolean checkMetadataOfAllExistentObjects;
    private boolean forciblyProcessPayloadDependentInitializationsForNotUpdatedObjects;
    private boolean forciblyProcessChildObjectsForNotUpdatedCompoundEsrObjects;
    private boolean skipSynchronizationOfProTransport;
    private boolean skipSynchronizationOfDataTypes;
    private boolean initializeGitRepository;
    /**
     * The only switch that is on by default; every other flag starts false.
     */
    private boolean synchronizeUsedSapRepositoryObjects = true;
    private boolean synchronizeAllDependentSapObjectsRecursively;
    private boolean dontUpdateCpiIFlowDistributionConfigurationAutomatically;
    private boolean synchronizeOnlyIntegrationDirectoryObjects;
    private boolean dontJoinAnotherSynchronizationRequest;
    private boolean synchronizeTrackedObjectsForcibly;
    private List<TrackedObjectType> clearLastChangeDateOfTrackedObjectTypes = new ArrayList<>();
    /**
     * Null means no narrowing: all objects of the requested types are synchronized.
     */
    private TrackedObjectsSynchronizationFilter trackedObjectsSynchronizationFilter;
    private Map<String, Object> synchronizationFinishedEventHeaders;

    /**
     * A request for the Cloud Integration design-time artifacts (packages, iFlows and the
     * artifacts they use); a filter may narrow it to some of them.
     */
    public static CttSynchronizationRequest createRequestForCpiIflows() {
        CttSynchronizationRequest request = new CttSynchronizationRequest();
        // A new list is built from the allowed types, so later changes to the request's list leave
        // the shared source untouched.
        request.setTrackedObjectTypes(new ArrayList<>(TrackedObjectType.getCpiTypesAllowedForTransport()));
        return request;
    }

    /**
     * The map is created on first access, so callers can put headers directly.
     */
    public Map<String, Object> getSynchronizationFinishedEventHeaders() {
        // The lazy creation also covers a null map set through the setter.
        if (synchronizationFinishedEventHeaders == null) {
            synchronizationFinishedEventHeaders = new HashMap<>();
        }
        return synchronizationFinishedEventHeaders;
    }
}
