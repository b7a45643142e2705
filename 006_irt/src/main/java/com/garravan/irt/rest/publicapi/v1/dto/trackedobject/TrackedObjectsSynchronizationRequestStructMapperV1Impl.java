/*
 * Maps a public tracked-object synchronization request onto the internal CttSynchronizationRequest
 * field by field. The method builds a fresh target and copies the two string ids and all thirteen
 * boolean flags directly. It copies each of the three enum lists into a new ArrayList, so later
 * changes to a source list don't reach the target. No validation or defaulting happens here:
 * values pass through as the caller set them.
 */
package com.garravan.irt.rest.publicapi.v1.dto.trackedobject;

import com.garravan.irt.common.dto.synchronization.CttSynchronizationRequest;
import com.garravan.irt.common.model.enumeration.RegistryType;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import java.util.ArrayList;
import java.util.List;

public class TrackedObjectsSynchronizationRequestStructMapperV1Impl implements TrackedObjectsSynchronizationRequestStructMapperV1 {

    @Override
    public CttSynchronizationRequest trackedObjectsSynchronizationRequestV1ToCttSynchronizationRequest(TrackedObjectsSynchronizationRequestV1 trackedObjectsSynchronizationRequestV1) {
        // A null source gives back null, not an empty request, so callers must handle a null
        // result.
        if ( trackedObjectsSynchronizationRequestV1 == null ) {
            return null;
        }

        CttSynchronizationRequest cttSynchronizationRequest = new CttSynchronizationRequest();

        cttSynchronizationRequest.setSynchronizationId( trackedObjectsSynchronizationRequestV1.getSynchronizationId() );
        cttSynchronizationRequest.setAgentId( trackedObjectsSynchronizationRequestV1.getAgentId() );
        // A null list is never passed to the setter, so the target field keeps whatever its
        // constructor gave it. A non-null list, even an empty one, is copied shallowly: the new
        // ArrayList holds the same enum constants but is a separate list. For example, a source
        // list with one entry yields a one-entry target list, and that target list stays at one
        // entry if the source list later gets a second entry.
        List<RegistryType> list = trackedObjectsSynchronizationRequestV1.getRegistryTypes();
        if ( list != null ) {
            cttSynchronizationRequest.setRegistryTypes( new ArrayList<RegistryType>( list ) );
        }
        List<TrackedObjectType> list1 = trackedObjectsSynchronizationRequestV1.getTrackedObjectTypes();
        if ( list1 != null ) {
            cttSynchronizationRequest.setTrackedObjectTypes( new ArrayList<TrackedObjectType>( list1 ) );
        }
        // The flags are primitives, so they copy without null checks.
        // synchronizeUsedSapRepositoryObjects reaches the target as true unless the request set it
        // to false, because the source field starts out true.
        cttSynchronizationRequest.setRebuildLinksForcefully( trackedObjectsSynchronizationRequestV1.isRebuildLinksForcefully() );
        cttSynchronizationRequest.setCheckMetadataOfAllExistentObjects( trackedObjectsSynchronizationRequestV1.isCheckMetadataOfAllExistentObjects() );
        cttSynchronizationRequest.setForciblyProcessPayloadDependentInitializationsForNotUpdatedObjects( trackedObjectsSynchronizationRequestV1.isForciblyProcessPayloadDependentInitializationsForNotUpdatedObjects() );
        cttSynchronizationRequest.setForciblyProcessChildObjectsForNotUpdatedCompoundEsrObjects( trackedObjectsSynchronizationRequestV1.isForciblyProcessChildObjectsForNotUpdatedCompoundEsrObjects() );
        cttSynchronizationRequest.setSkipSynchronizationOfProTransport( trackedObjectsSynchronizationRequestV1.isSkipSynchronizationOfProTransport() );
        cttSynchronizationRequest.setSkipSynchronizationOfDataTypes( trackedObjectsSynchronizationRequestV1.isSkipSynchronizationOfDataTypes() );
        cttSynchronizationRequest.setInitializeGitRepository( trackedObjectsSynchronizationRequestV1.isInitializeGitRepository() );
        cttSynchronizationRequest.setSynchronizeUsedSapRepositoryObjects( trackedObjectsSynchronizationRequestV1.isSynchronizeUsedSapRepositoryObjects() );
        cttSynchronizationRequest.setSynchronizeAllDependentSapObjectsRecursively( trackedObjectsSynchronizationRequestV1.isSynchronizeAllDependentSapObjectsRecursively() );
        cttSynchronizationRequest.setDontUpdateCpiIFlowDistributionConfigurationAutomatically( trackedObjectsSynchronizationRequestV1.isDontUpdateCpiIFlowDistributionConfigurationAutomatically() );
        cttSynchronizationRequest.setSynchronizeOnlyIntegrationDirectoryObjects( trackedObjectsSynchronizationRequestV1.isSynchronizeOnlyIntegrationDirectoryObjects() );
        cttSynchronizationRequest.setDontJoinAnotherSynchronizationRequest( trackedObjectsSynchronizationRequestV1.isDontJoinAnotherSynchronizationRequest() );
        cttSynchronizationRequest.setSynchronizeTrackedObjectsForcibly( trackedObjectsSynchronizationRequestV1.isSynchronizeTrackedObjectsForcibly() );
        // Handled like the two lists above: copied when present, left unset when null.
        List<TrackedObjectType> list2 = trackedObjectsSynchronizationRequestV1.getClearLastChangeDateOfTrackedObjectTypes();
        if ( list2 != null ) {
            cttSynchronizationRequest.setClearLastChangeDateOfTrackedObjectTypes( new ArrayList<TrackedObjectType>( list2 ) );
        }

        return cttSynchronizationRequest;
    }
}
