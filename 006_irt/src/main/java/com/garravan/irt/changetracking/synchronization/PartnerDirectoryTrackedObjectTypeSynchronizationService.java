/*
 * Builds the version pairs for one Partner Directory object type; these are the pairs of the kind
 * syncPartnerDirectoryObject takes. It narrows the work with an optional filter and loads the last
 * registered versions through the inherited lookup. A type-specific VersionsPairCreator from the
 * factory then builds the pairs from them. Finally, the pairs and the same map are handed to the
 * inherited setTypeObjectIsDeleted.
 */
package com.garravan.irt.changetracking.synchronization;

import com.garravan.irt.changetracking.synchronization.partnerdirectory.PartnerDirectoryPairVersionsFactory;
import com.garravan.irt.changetracking.synchronization.partnerdirectory.VersionsPairCreator;
import com.garravan.irt.changetracking.synchronization.partnerdirectory.dto.VersionsPairCreationRequest;
import com.garravan.irt.common.dto.synchronization.CpiTrackedObjectsSynchronizationFilter;
import com.garravan.irt.common.dto.synchronization.ObjectVersionsPair;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.dao.daowrapper.TrackedObjectDao;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

@Slf4j
@Service
public class PartnerDirectoryTrackedObjectTypeSynchronizationService extends TrackedObjectTypeSynchronizationService {

    /**
     * Supplies the VersionsPairCreator chosen for each tracked object type.
     */
    private final PartnerDirectoryPairVersionsFactory partnerDirectoryPairVersionsFactory;

    public PartnerDirectoryTrackedObjectTypeSynchronizationService(TrackedObjectDao trackedObjectDao,
                                                                   PartnerDirectoryPairVersionsFactory partnerDirectoryPairVersionsFactory) {
        super(trackedObjectDao);
        this.partnerDirectoryPairVersionsFactory = partnerDirectoryPairVersionsFactory;
    }

    /**
     * Returns a new empty list when the filter skips the type. Otherwise, the filter's names for
     * the type are passed both to the last-version lookup and to the creation request, or an empty
     * set is passed when there is no filter.
     */
    public List<ObjectVersionsPair> preparePartnerDirectoryObjectsForSync(Agent agent,
                                                                          TrackedObjectType trackedObjectType,
                                                                          CpiTrackedObjectsSynchronizationFilter cpiTrackedObjectsSynchronizationFilter) {
        // The last-version lookup here always runs outside batch mode.
        boolean batchMode = false;
        Set<String> objectNamesToSynchronize = new HashSet<>();

        // A null filter means nothing is skipped and no names are added, so the lookup and the
        // creator receive an empty name set.
        if (cpiTrackedObjectsSynchronizationFilter != null) {
            if (cpiTrackedObjectsSynchronizationFilter.isSkipSynchronizationOfType(trackedObjectType)) {
                log.debug(
                    "preparing of PD objects will be skipped for type {}: cpiTrackedObjectsSynchronizationFilter: {}",
                    trackedObjectType, cpiTrackedObjectsSynchronizationFilter
                );
                return new ArrayList<>();
            }

            objectNamesToSynchronize.addAll(cpiTrackedObjectsSynchronizationFilter.getTrackedObjectNames(trackedObjectType));
        }
        log.debug("#preparePartnerDirectoryObjectsForSync:trackedObjectType={}, objectNamesToSynchronize={}, agent={}",
            trackedObjectType, objectNamesToSynchronize, agent);
        Map<String, TrackedObject> lastRegisteredVersionsMap = getLastRegisteredVersionsNameToObjectMap(
            trackedObjectType, objectNamesToSynchronize, agent.getId(), agent.getOrganizationId(), batchMode
        );
        VersionsPairCreator versionsPairCreator = partnerDirectoryPairVersionsFactory.initializeVersionCreator(trackedObjectType);
        VersionsPairCreationRequest versionsPairCreationRequest = VersionsPairCreationRequest.builder()
                .lastRegisteredVersionsMap(lastRegisteredVersionsMap)
                .objectNamesToSynchronize(objectNamesToSynchronize)
                .trackedObjectType(trackedObjectType)
                .agent(agent)
                .build();
        List<ObjectVersionsPair> cttPreparedTrackedObjects =
                versionsPairCreator.createObjectVersionsPairs(versionsPairCreationRequest);
        // Receives the same map the creator was given, and the same list is returned afterwards.
        setTypeObjectIsDeleted(cttPreparedTrackedObjects, lastRegisteredVersionsMap);
        return cttPreparedTrackedObjects;
    }


}
