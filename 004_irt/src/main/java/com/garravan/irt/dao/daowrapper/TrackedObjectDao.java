/*
 * Reads and writes tracked objects and the links between them. Lookups load the payload entry only
 * on request, and link queries go through the base class's id-collection helper. Every method
 * forwards its batch flag to the base class's mapper lookup. Deleting objects removes their links
 * first and then the objects, both with the same flag. getByIdAndOrganizationIdWithPayload and
 * initPayload share the payload step, so objects fetched any other way come without their payload
 * entry.
 */
package com.garravan.irt.dao.daowrapper;

import com.garravan.irt.common.dto.criteria.TrackedObjectSearchCriteria;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.TrackedObjectToTrackedObjectLink;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.dao.TrackedObjectsMapper;
import com.garravan.irt.dao.config.DaoComponent;

import java.util.List;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
@DaoComponent
public class TrackedObjectDao extends AbstractDao<TrackedObjectsMapper> {

    public TrackedObjectDao(TrackedObjectsMapper trackedObjectsMapper,
                            @Qualifier("batchTrackedObjectsMapper") TrackedObjectsMapper batchTrackedObjectsMapper,
                            SqlSessionFactory sqlSessionFactory) {
        super(trackedObjectsMapper, batchTrackedObjectsMapper, sqlSessionFactory);
    }

    public List<TrackedObject> searchByCriteria(TrackedObjectSearchCriteria trackedObjectSearchCriteria, boolean batch) {
        return getMapperWithCurrentContext(batch).searchByCriteria(trackedObjectSearchCriteria);
    }

    /**
     * This overload has no batch parameter and uses the base class's lookup without a flag.
     */
    public List<TrackedObject> searchByCriteria(TrackedObjectSearchCriteria trackedObjectSearchCriteria) {
        return getMapperWithCurrentContext().searchByCriteria(trackedObjectSearchCriteria);
    }

    /**
     * The first object found (search order), empty when nothing matches.
     */
    public Optional<TrackedObject> findOneByCriteria(TrackedObjectSearchCriteria trackedObjectSearchCriteria, boolean batch) {
        // Runs the full search and keeps only the first element, so every matching row is still
        // fetched. For example, three matches load three objects and return the first one.
        return searchByCriteria(trackedObjectSearchCriteria, batch).stream().findFirst();
    }

    /**
     * Returns null when there is no tracked object with this id.
     */
    public TrackedObject getById(String id, boolean batch) {
        // Looks up by id with no organization scope and no payload entry.
        return getMapperWithCurrentContext(batch).getById(id);
    }

    /**
     * The object with its payload entry loaded; null when the organization has no such object.
     */
    public TrackedObject getByIdAndOrganizationIdWithPayload(String id, String organizationId, boolean batch) {
        TrackedObject trackedObject = getMapperWithCurrentContext(batch).getByIdAndOrganizationId(id, organizationId);
        // Loads the payload only for an object that was found. initPayload itself requires a
        // non-null object.
        if (trackedObject != null) {
            initPayload(trackedObject, batch);
        }
        return trackedObject;
    }

    /**
     * Loads the payload entry named by payloadId into the object; an object without payload keeps a
     * null entry.
     */
    public void initPayload(TrackedObject trackedObject, boolean batch) {
        // StringUtils.isNotEmpty skips both a null and an empty payload id. A payload entry
        // already set on the object is then left as it is.
        if (StringUtils.isNotEmpty(trackedObject.getPayloadId())) {
            // Uses the same batch flag as the lookup that produced the object.
            trackedObject.setPayloadEntry(getMapperWithCurrentContext(batch).getPayloadEntryById(trackedObject.getPayloadId()));
        }
    }

    /**
     * Links from the given children to their parents of the given types.
     */
    public List<TrackedObjectToTrackedObjectLink> getTrackedObjectLinksByChildIdsAndParentObjectTypes(
        List<String> childIds,
        List<TrackedObjectType> parentObjectTypes,
        boolean batch
    ) {
        // Hands the child ids to the base class helper along with a function that runs the mapper
        // query on whatever id collection the helper passes in. The helper's returned list is the
        // result. parentObjectTypes goes unchanged into every call.
        return applyMethodWithStringCollectionArgumentAndThatReturnList(childIds, ids ->
            getMapperWithCurrentContext(batch).getTrackedObjectLinksByChildIdsAndParentObjectTypes(ids, parentObjectTypes)
        );
    }

    /**
     * Links from the given parents to their children of the given types.
     */
    public List<TrackedObjectToTrackedObjectLink> getTrackedObjectLinksByParentIdsAndChildObjectTypes(
        List<String> parentIds,
        List<TrackedObjectType> childObjectTypes,
        boolean batch
    ) {
        // Same pattern as the child-side lookup, with the parent ids going through the helper and
        // childObjectTypes passed unchanged into every call.
        return applyMethodWithStringCollectionArgumentAndThatReturnList(parentIds, ids ->
            getMapperWithCurrentContext(batch).getTrackedObjectLinksByParentIdsAndChildObjectTypes(ids, childObjectTypes)
        );
    }

    /**
     * Inserts the object row only; the payload entry and the links are not written here.
     */
    public int insert(TrackedObject trackedObject, boolean batch) {
        return getMapperWithCurrentContext(batch).insert(trackedObject);
    }

    public int update(TrackedObject trackedObject, boolean batch) {
        return getMapperWithCurrentContext(batch).update(trackedObject);
    }

    // Synchronization: links between versions and pruning of old versions

    /**
     * The object without its payload entry; null when the organization has no such object.
     */
    public TrackedObject getByIdAndOrganizationId(String id, String organizationId, boolean batch) {
        // Skips the payload load, which saves a query when the caller does not need the payload
        // entry.
        return getMapperWithCurrentContext(batch).getByIdAndOrganizationId(id, organizationId);
    }

    public int insertLink(TrackedObjectToTrackedObjectLink trackedObjectToTrackedObjectLink, boolean batch) {
        return getMapperWithCurrentContext(batch).insertLink(trackedObjectToTrackedObjectLink);
    }

    /**
     * Deletes the objects and every link they take part in.
     */
    public int deleteByIds(List<String> ids, boolean batch) {
        // A null or empty list returns 0 without any mapper call.
        if (ids == null || ids.isEmpty()) {
            return 0;
        }
        // Links go first, so no link row is left naming an object id that is already gone.
        getMapperWithCurrentContext(batch).deleteLinksByObjectIds(ids);
        // The returned count is object rows only. Deleted link rows are not counted.
        return getMapperWithCurrentContext(batch).deleteByIds(ids);
    }
}
