/*
 * Holds the options of a public tracked-object synchronization request: two ids, three lists of
 * enum types and a set of boolean switches. The mapper in this package copies all of them one to
 * one into a CttSynchronizationRequest. Lombok supplies the accessors and toString, and nothing
 * here checks how the flags combine.
 */
package com.garravan.irt.rest.publicapi.v1.dto.trackedobject;

import com.garravan.irt.common.model.enumeration.RegistryType;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class TrackedObjectsSynchronizationRequestV1 {

    private String synchronizationId;
    private String agentId;
    private List<RegistryType> registryTypes;
    private List<TrackedObjectType> trackedObjectTypes;
    private boolean rebuildLinksForcefully;
    private boolean checkMetadataOfAllExistentObjects;
    private boolean forciblyProcessPayloadDependentInitializationsForNotUpdatedObjects;
    private boolean forciblyProcessChildObjectsForNotUpdatedCompoundEsrObjects;
    private boolean skipSynchronizationOfProTransport;
    private boolean skipSynchronizationOfDataTypes;
    private boolean initializeGitRepository;
    /**
     * This is the only flag that starts true; every other boolean starts false. An instance whose
     * setter for this field is never called therefore keeps it true.
     */
    private boolean synchronizeUsedSapRepositoryObjects = true;
    private boolean synchronizeAllDependentSapObjectsRecursively;
    private boolean dontUpdateCpiIFlowDistributionConfigurationAutomatically;
    private boolean dontJoinAnotherSynchronizationRequest;
    private boolean synchronizeOnlyIntegrationDirectoryObjects;
    private boolean synchronizeTrackedObjectsForcibly;
    private List<TrackedObjectType> clearLastChangeDateOfTrackedObjectTypes;

}
