/*
 * Builds VersionsPairCreators for partner directory parameters. The creator looks up each name on
 * the tenant through PartnerDirectoryParametersServiceFacade, pairs a newly built next version
 * with the registered one, and classifies the pair as created, updated or not updated. Nothing is
 * persisted here: string values are attached to the new version as a blob entry that is not
 * inserted, and binary values are left out.
 */
package com.garravan.irt.changetracking.synchronization.partnerdirectory;

import com.garravan.integration.cpi.entity.partner_directory.PartnerDirectoryParameter;
import com.garravan.irt.changetracking.synchronization.partnerdirectory.dto.VersionsPairCreationRequest;
import com.garravan.irt.common.dto.synchronization.ObjectVersionsPair;
import com.garravan.irt.common.facade.PartnerDirectoryParametersServiceFacade;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.BlobStoreEntry;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.common.model.partnerdirectory.utils.PartnerDirectoryUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * Chooses how version pairs are built for a partner directory parameter type.
 */
@Slf4j
@Component
@RequiredArgsConstructor
public class PartnerDirectoryPairVersionsFactory {

    private final PartnerDirectoryParametersServiceFacade partnerDirectoryParametersServiceFacade;

    /**
     * Fails fast for other types. The binary flag is fixed once and captured by the returned
     * lambda, which implements VersionsPairCreator.createObjectVersionsPairs.
     */
    public VersionsPairCreator initializeVersionCreator(TrackedObjectType trackedObjectType) {
        if (!TrackedObjectType.isPartnerDirectoryParameter(trackedObjectType)) {
            throw new IllegalArgumentException("Not a partner directory parameter type: " + trackedObjectType);
        }
        return request -> createPairs(request, trackedObjectType == TrackedObjectType.BINARY_PARAMETER);
    }

    /**
     * Looks up every requested name (or, with no names given, every registered one) on the
     * tenant. A parameter found there gives a pair with a new version; a registered one that is
     * gone gets no pair here and is marked deleted by the caller.
     */
    private List<ObjectVersionsPair> createPairs(VersionsPairCreationRequest request, boolean binary) {
        // The LinkedHashSet drops duplicate names while keeping request order.
        Set<String> names = new LinkedHashSet<>(request.getObjectNamesToSynchronize());
        // With no names requested, only names already registered are looked up, so parameters
        // unknown to tracking are not found this way.
        if (names.isEmpty()) {
            names.addAll(request.getLastRegisteredVersionsMap().keySet());
        }
        Agent agent = request.getAgent();
        List<ObjectVersionsPair> pairs = new ArrayList<>();
        for (String name : names) {
            // A name combines the partner id and the parameter id; both are split out for the
            // tenant lookup.
            String pid = PartnerDirectoryUtils.retrievePidFromName(name);
            String id = PartnerDirectoryUtils.retrieveParamIdFromName(name);
            Optional<PartnerDirectoryParameter> parameter = binary
                ? partnerDirectoryParametersServiceFacade.retrieveBinaryParameter(id, pid, agent)
                : partnerDirectoryParametersServiceFacade.retrieveStringParameter(id, pid, agent);
            // When the parameter is absent on the tenant, no pair is made, and any registered
            // version stays in the map for the caller.
            if (parameter.isEmpty()) {
                continue;
            }
            TrackedObject registered = request.getLastRegisteredVersionsMap().get(name);
            // The pair holds the new version even when it will be classified as not updated.
            ObjectVersionsPair pair = new ObjectVersionsPair(
                createNewVersion(name, request.getTrackedObjectType(), agent, registered, parameter.get(), binary), registered
            );
            pair.setType(pairType(registered, parameter.get()));
            pairs.add(pair);
        }
        log.debug("#createPairs: {} pairs for {} names", pairs.size(), names.size());
        return pairs;
    }

    /**
     * A registered version whose last change is the tenant's last modification is not updated.
     */
    private static ObjectVersionsPair.Type pairType(TrackedObject registered, PartnerDirectoryParameter parameter) {
        if (registered == null) {
            return ObjectVersionsPair.Type.OBJECT_IS_CREATED;
        }
        // Compared in milliseconds, and a missing date on either side counts as updated. For
        // example, registered 5000 and tenant 5000 give OBJECT_IS_NOT_UPDATED, while tenant 6000
        // gives OBJECT_IS_UPDATED.
        boolean unchanged = registered.getLastChangeDate() != null && parameter.getLastModifiedTime() != null
            && registered.getLastChangeDate().getTime() == parameter.getLastModifiedTime().getTime();
        return unchanged ? ObjectVersionsPair.Type.OBJECT_IS_NOT_UPDATED : ObjectVersionsPair.Type.OBJECT_IS_UPDATED;
    }

    private TrackedObject createNewVersion(String name, TrackedObjectType type, Agent agent, TrackedObject registered,
                                           PartnerDirectoryParameter parameter, boolean binary) {
        TrackedObject trackedObject = new TrackedObject();
        trackedObject.setName(name);
        trackedObject.setDisplayedName(name);
        trackedObject.setObjectType(type);
        trackedObject.setAgentId(agent.getId());
        trackedObject.setOrganizationId(agent.getOrganizationId());
        // Continues the registered chain with the same group, revision plus one and the previous
        // version id, so revision 2 becomes 3. A first version starts a new group at revision 1.
        trackedObject.setGroupId(registered != null ? registered.getGroupId() : UUID.randomUUID().toString());
        trackedObject.setRevision(registered != null ? registered.getRevision() + 1 : 1);
        trackedObject.setPreviousVersionId(registered != null ? registered.getId() : null);
        // A missing tenant modification time defaults to now.
        trackedObject.setLastChangeDate(parameter.getLastModifiedTime() != null ? parameter.getLastModifiedTime() : new Date());
        trackedObject.setChangeBy(parameter.getLastModifiedBy());
        if (registered != null) {
            // Additional data is carried over unchanged from the registered version.
            trackedObject.setAdditionalData(registered.getAdditionalData());
        }
        // The synchronization downloads binary values itself; a string value comes with the version.
        if (!binary) {
            // A null value is stored as zero bytes. The entry is named after the parameter id and
            // attached to the version without being inserted here.
            BlobStoreEntry payloadEntry = new BlobStoreEntry(
                StringUtils.defaultString(parameter.getValue()).getBytes(StandardCharsets.UTF_8), agent.getOrganizationId()
            );
            payloadEntry.setName(PartnerDirectoryUtils.retrieveParamIdFromName(name));
            trackedObject.setPayloadId(payloadEntry.getId());
            trackedObject.setPayloadEntry(payloadEntry);
        }
        return trackedObject;
    }
}
