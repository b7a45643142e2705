/*
 * Spring bean that records object version changes over a MyBatis mapper, filtering them by tracked
 * object type, a list of change types, object name, organization and agent.
 * selectLatestObjectVersion and deleteByCriteria take that same set of filters and forward the
 * batch flag to the inherited getMapperWithCurrentContext. insert takes no flag and uses the
 * no-argument form.
 */
package com.garravan.irt.dao.daowrapper;

import com.garravan.irt.common.model.ctt.ObjectVersionChangedByGarravan;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.dao.ObjectVersionChangedByGarravanMapper;
import com.garravan.irt.dao.config.DaoComponent;

import java.util.List;

import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
@DaoComponent
public class ObjectVersionChangedByGarravanDao extends AbstractDao<ObjectVersionChangedByGarravanMapper> {

    public ObjectVersionChangedByGarravanDao(ObjectVersionChangedByGarravanMapper objectVersionChangedByGarravanMapper,
                                             @Qualifier("batchObjectVersionChangedByGarravanMapper") ObjectVersionChangedByGarravanMapper batchObjectVersionChangedByGarravanMapper,
                                             SqlSessionFactory sqlSessionFactory) {
        super(objectVersionChangedByGarravanMapper, batchObjectVersionChangedByGarravanMapper, sqlSessionFactory);
    }

    /**
     * The latest change of the object (by name) on the agent; null when none is recorded.
     */
    public ObjectVersionChangedByGarravan selectLatestObjectVersion(TrackedObjectType trackedObjectType,
                                                                    List<ObjectVersionChangedByGarravan.ChangeType> changeTypes,
                                                                    String objectName,
                                                                    String organizationId,
                                                                    String agentId,
                                                                    boolean batch) {
        // The change types go to the mapper as one list argument, and the five filters are passed
        // in the same order that deleteByCriteria uses.
        return getMapperWithCurrentContext(batch).selectLatestObjectVersion(trackedObjectType, changeTypes, objectName, organizationId, agentId);
    }

    /**
     * Insert has no batch flag, so it always goes through the no-argument
     * getMapperWithCurrentContext, even when the surrounding reads and deletes use the batch form.
     */
    public int insert(ObjectVersionChangedByGarravan objectVersionChangedByGarravan) {
        return getMapperWithCurrentContext().insert(objectVersionChangedByGarravan);
    }

    public int deleteByCriteria(TrackedObjectType trackedObjectType,
                                List<ObjectVersionChangedByGarravan.ChangeType> changeTypes,
                                String objectName,
                                String organizationId,
                                String agentId,
                                boolean batch) {
        // Takes the same five filters as selectLatestObjectVersion, in the same order, and returns
        // the mapper's int result unchanged.
        return getMapperWithCurrentContext(batch).deleteByCriteria(trackedObjectType, changeTypes, objectName, organizationId, agentId);
    }
}
