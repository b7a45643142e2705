/*
 * Declares MyBatis operations that insert, read and delete object version entries. They filter by
 * tracked object type, a list of change types, tracked object id, organization and consumer. The
 * select and delete share that five-parameter order, and without @Param both statements bind by
 * name or position.
 */
package com.garravan.irt.dao;

import com.garravan.irt.common.model.ctt.ObjectVersionChangedByGarravan;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface ObjectVersionChangedByGarravanMapper {

    /**
     * A single result, so MyBatis returns null on no row and throws when more than one row
     * matches.
     */
    ObjectVersionChangedByGarravan selectLatestObjectVersion(
        TrackedObjectType trackedObjectType,
        List<ObjectVersionChangedByGarravan.ChangeType> changeTypes,
        String trackedObjectId,
        String organizationId,
        String consumerId
    );

    int insert(ObjectVersionChangedByGarravan objectVersion);

    int deleteByCriteria(
        TrackedObjectType trackedObjectType,
        List<ObjectVersionChangedByGarravan.ChangeType> changeTypes,
        String trackedObjectId,
        String organizationId,
        String consumerId
    );
}
