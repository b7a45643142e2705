/*
 * Gathers, for one target transport item in an organization, the transport, its landscape and the
 * source, previous and target stages, with the transport items, tracked objects and agents tied to
 * them. The order of items in the landscape sets each role: the first item is the source, the
 * target is found by id, and the previous is the item just before the target. init must run first,
 * since it fills every field through the three DAOs. findTargetTrackedObject then reads
 * organizationId, targetAgent and sourceTrackedObject from that state.
 */
package com.garravan.irt.devops.transport.dto;

import com.garravan.irt.common.dto.criteria.TrackedObjectSearchCriteria;
import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.model.AbstractEntity;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.common.model.Landscape;
import com.garravan.irt.common.model.LandscapeItem;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.transport.Transport;
import com.garravan.irt.common.model.transport.TransportItem;
import com.garravan.irt.common.util.Validator;
import com.garravan.irt.dao.daowrapper.AgentDao;
import com.garravan.irt.dao.daowrapper.TrackedObjectDao;
import com.garravan.irt.dao.daowrapper.TransportDao;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import static com.garravan.commons.Utils.buildIdToObjectMap;
import static com.garravan.commons.Utils.buildMultiValueMapFromList;
import static org.apache.commons.collections4.CollectionUtils.size;

/**
 * Lombok adds getters for all fields and a constructor that takes only the final DAO fields, so
 * the other fields stay null until init runs.
 */
@Getter
@RequiredArgsConstructor
public class TransportEntitiesContext {

    private final TransportDao transportDao;
    private final TrackedObjectDao trackedObjectDao;
    private final AgentDao agentDao;

    private String organizationId;

    private Agent prevAgent;
    private Agent targetAgent;

    private Transport transport;
    private TransportItem sourceTransportItem;
    private TransportItem prevTransportItem;
    private TransportItem targetTransportItem;

    private Landscape landscape;

    private LandscapeItem sourceLandscapeItem;
    private LandscapeItem prevLandscapeItem;
    private LandscapeItem targetLandscapeItem;

    private TrackedObject sourceTrackedObject;
    private TrackedObject prevTrackedObject;

    /**
     * Loads in order of dependency: the target item, then its transport and landscape, then the
     * stage positions, then the source and previous items and objects, then the agents. batchMode
     * is passed on to every DAO call.
     */
    public void init(String targetTransportItemId, String organizationId, boolean batchMode) {
        Validator<IllegalArgumentException> validator = new Validator<>(IllegalArgumentException::new, false, "");
        this.organizationId = organizationId;

        targetTransportItem = transportDao.getTransportItemByIdAndOrganizationId(targetTransportItemId, organizationId, batchMode);
        // A missing target item ends init here with an IllegalArgumentException, before any other
        // lookup.
        validator.requireObjectIsNotNull(targetTransportItem, "Transport item wasn't found by id " + targetTransportItemId);
        transport = transportDao.getByIdAndOrganizationId(targetTransportItem.getTransportId(), organizationId, batchMode);
        landscape = transport.getLandscape();


        List<LandscapeItem> landscapeItems = landscape.getLandscapeItems();

        // The first landscape item is taken as the source stage.
        sourceLandscapeItem = landscapeItems.get(0);
        targetLandscapeItem = buildIdToObjectMap(landscapeItems, AbstractEntity::getId)
            .get(
                targetTransportItem.getLandscapeItemId()
            );
        // The previous stage is the item just before the target in landscape order: with items [A,
        // B, C] and target C it is B, and with target B it is A, the source stage itself.
        prevLandscapeItem = landscapeItems.get(landscapeItems.indexOf(targetLandscapeItem) - 1);


        // Groups the transport items by landscape item id, so that the source stage's items can be
        // fetched as one list.
        Map<String, List<TransportItem>> landscapeItemToTransportItemsMap = buildMultiValueMapFromList(
            transport.getTransportItems(), TransportItem::getLandscapeItemId, TransportItem::getSelf
        );

        sourceTransportItem = defineSourceTransportItem(sourceLandscapeItem, targetTransportItem, landscapeItemToTransportItemsMap);
        sourceTrackedObject = trackedObjectDao.getById(sourceTransportItem.getTrackedObjectId(), batchMode); //source tracked object
        if (sourceTrackedObject == null) {
            throw new ApplicationException("Source tracked object is null so the objects can't be compared");
        }
        prevTrackedObject = definePrevTrackedObject(prevLandscapeItem, sourceTransportItem, transport, targetTransportItem, batchMode);


        // Each agent is also set on its landscape item, so later code can read it from the item as
        // well as from the context.
        prevAgent = agentDao.getById(prevLandscapeItem.getAgentId(), batchMode);
        prevLandscapeItem.setAgent(prevAgent);

        targetAgent = agentDao.getById(targetLandscapeItem.getAgentId(), batchMode);
        targetLandscapeItem.setAgent(targetAgent);
    }

    /**
     * Returns the transport item on the source stage whose id equals the target's
     * sourceTransportItemId, or null when none matches.
     */
    private TransportItem defineSourceTransportItem(
        LandscapeItem sourceLandscapeItem,
        TransportItem targetTransportItem,
        Map<String, List<TransportItem>> landscapeItemToTransportItemsMap
    ) {
        List<TransportItem> sourceTransportItems = landscapeItemToTransportItemsMap.get(sourceLandscapeItem.getId());

        Map<String, TransportItem> sourceStringTransportItemsMap = buildIdToObjectMap(sourceTransportItems, AbstractEntity::getId);
        return sourceStringTransportItemsMap
            .get(
                targetTransportItem.getSourceTransportItemId()
            );
    }

    private TrackedObject definePrevTrackedObject(
        LandscapeItem prevLandscapeItem,
        TransportItem sourceTransportItem,
        Transport transport,
        TransportItem targetTransportItem,
        boolean batchMode
    ) {
        // This resets the field, because the method sets it as a side effect and does not only
        // return a value.
        prevTransportItem = null;
        // Takes the first item on the previous stage that has the same non-null
        // sourceTransportItemId as the target, so it comes from the same source item.
        for (TransportItem transportItem : transport.getTransportItems()) {
            if (transportItem.getLandscapeItemId().equals(prevLandscapeItem.getId())
            && transportItem.getSourceTransportItemId() != null && transportItem.getSourceTransportItemId().equals(targetTransportItem.getSourceTransportItemId())
            ) {
                prevTransportItem = transportItem;
                break;
            }
        }

        // When the previous stage has no such item, the source item is used, so prevTrackedObject
        // always comes from an existing transport item.
        if (prevTransportItem == null) {
            prevTransportItem = sourceTransportItem;
        }
        return trackedObjectDao.getById(prevTransportItem.getTrackedObjectId(), batchMode);
    }

    /**
     * Finds the latest non-deleted object on the target agent that has the source object's type
     * and the name newCpiObjectId. It needs init to have run. It returns null when nothing matches
     * and throws when more than one matches.
     */
    public TrackedObject findTargetTrackedObject(String newCpiObjectId, boolean initPayload, boolean batchMode) {
        TrackedObject sourceTrackedObject = getSourceTrackedObject();
        TrackedObject targetTrackedObject = null;

        TrackedObjectSearchCriteria trackedObjectSearchCriteria = new TrackedObjectSearchCriteria(getOrganizationId());
        trackedObjectSearchCriteria.setIsDeleted(false);
        trackedObjectSearchCriteria.setIsLastObjects(true);
        trackedObjectSearchCriteria.setAgentId(getTargetAgent().getId());
        trackedObjectSearchCriteria.setObjectTypes(Collections.singletonList(sourceTrackedObject.getObjectType()));
        trackedObjectSearchCriteria.setObjectNames(Collections.singletonList(newCpiObjectId));

        List<TrackedObject> targetTrackedObjectsResult = trackedObjectDao.searchByCriteria(trackedObjectSearchCriteria, batchMode);

        // The search asks only for latest versions, so more than one result for a single name is
        // an error.
        if (size(targetTrackedObjectsResult) > 1) {
            throw new ApplicationException(String.format("Unexpected error. Found %d latest versions of %s", size(targetTrackedObjectsResult), newCpiObjectId));
        }
        if (size(targetTrackedObjectsResult) == 1) {
            targetTrackedObject = targetTrackedObjectsResult.get(0);
        }
        if (initPayload) {
            trackedObjectDao.initPayload(targetTrackedObject, batchMode);
        }
        return targetTrackedObject;
    }
}
