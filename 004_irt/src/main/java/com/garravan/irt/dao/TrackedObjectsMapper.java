/*
 * MyBatis mapper for tracked objects, their stored payloads and the parent-child links between
 * them. Links are read from either side: by child ids filtered to parent object types, or by
 * parent ids filtered to child object types. Objects and links are written and deleted with
 * separate statements, and links are deleted by the ids of the objects they touch.
 */
package com.garravan.irt.dao;

import com.garravan.irt.common.dto.criteria.TrackedObjectSearchCriteria;
import com.garravan.irt.common.model.BlobStoreEntry;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.TrackedObjectToTrackedObjectLink;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface TrackedObjectsMapper {

    List<TrackedObject> searchByCriteria(TrackedObjectSearchCriteria trackedObjectSearchCriteria);

    TrackedObject getById(String id);

    TrackedObject getByIdAndOrganizationId(String id, String organizationId);

    /**
     * The payload of a tracked object with its content.
     */
    BlobStoreEntry getPayloadEntryById(String payloadId);

    /**
     * Starts from the children and keeps only links whose parent has one of the given types.
     */
    List<TrackedObjectToTrackedObjectLink> getTrackedObjectLinksByChildIdsAndParentObjectTypes(
        List<String> childIds,
        List<TrackedObjectType> parentObjectTypes
    );

    List<TrackedObjectToTrackedObjectLink> getTrackedObjectLinksByParentIdsAndChildObjectTypes(
        List<String> parentIds,
        List<TrackedObjectType> childObjectTypes
    );

    int insert(TrackedObject trackedObject);

    int update(TrackedObject trackedObject);

    // Synchronization: links between versions and pruning of old versions

    int insertLink(TrackedObjectToTrackedObjectLink trackedObjectToTrackedObjectLink);

    int deleteLinksByObjectIds(List<String> ids);

    int deleteByIds(List<String> ids);
}
