/*
 * Spring bean for integration objects over a MyBatis mapper. Both public searches resolve a
 * mapper, using either the no-argument or the batch-flag form of the inherited
 * getMapperWithCurrentContext. They hand it to one private searchByCriteria, which picks among
 * three mapper queries according to the criteria. The deleted-flag updates run their hash lists
 * through the inherited applyMethodWithStringCollectionArgumentAndThatReturnInt, while insert and
 * update call the mapper directly.
 */
package com.garravan.irt.dao.daowrapper;

import com.garravan.irt.common.dto.criteria.IntegrationObjectSearchCriteria;
import com.garravan.irt.common.model.IntegrationObject;
import com.garravan.irt.common.model.enumeration.IntegrationObjectType;
import com.garravan.irt.dao.IntegrationObjectMapper;
import com.garravan.irt.dao.config.DaoComponent;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
@DaoComponent
public class IntegrationObjectDao extends AbstractDao<IntegrationObjectMapper> {

    public IntegrationObjectDao(IntegrationObjectMapper integrationObjectMapper,
                                @Qualifier("batchIntegrationObjectMapper") IntegrationObjectMapper batchIntegrationObjectMapper,
                                SqlSessionFactory sqlSessionFactory) {
        super(integrationObjectMapper, batchIntegrationObjectMapper, sqlSessionFactory);
    }

    /**
     * Differs from the overload below only in the mapper lookup; the query choice and merging are
     * shared in the private method.
     */
    public List<IntegrationObject> searchByCriteria(IntegrationObjectSearchCriteria criteria) {
        return searchByCriteria(criteria, getMapperWithCurrentContext());
    }

    public List<IntegrationObject> searchByCriteria(IntegrationObjectSearchCriteria criteria, boolean batch) {
        return searchByCriteria(criteria, getMapperWithCurrentContext(batch));
    }

    public int insert(IntegrationObject integrationObject, boolean batch) {
        return getMapperWithCurrentContext(batch).insert(integrationObject);
    }

    public int update(IntegrationObject integrationObject, boolean batch) {
        return getMapperWithCurrentContext(batch).update(integrationObject);
    }

    /**
     * The mapper is resolved first, so the lambda reuses it for every call the helper makes.
     * agentId and lastSyncDate stay fixed, while the helper supplies the collection of hashes that
     * each call works on.
     */
    public int setDeletedFlagTrueAndUpdateLastSyncDateByAgentIdAndByHashes(String agentId, List<String> hashes, Date lastSyncDate, boolean batch) {
        IntegrationObjectMapper mapper = getMapperWithCurrentContext(batch);
        return applyMethodWithStringCollectionArgumentAndThatReturnInt(hashes,
            hashesPart -> mapper.setDeletedFlagTrueAndUpdateLastSyncDateByAgentIdAndByHashes(agentId, hashesPart, lastSyncDate));
    }

    /**
     * Same shape as the method above and differs only in the mapper statement it calls.
     */
    public int setDeletedFlagFalseAndUpdateLastSyncDateByAgentIdAndByHashes(String agentId, List<String> hashes, Date lastSyncDate, boolean batch) {
        IntegrationObjectMapper mapper = getMapperWithCurrentContext(batch);
        return applyMethodWithStringCollectionArgumentAndThatReturnInt(hashes,
            hashesPart -> mapper.setDeletedFlagFalseAndUpdateLastSyncDateByAgentIdAndByHashes(agentId, hashesPart, lastSyncDate));
    }

    /**
     * Without initObjectData the objects come without their PI/PO or CPI data. With it, the
     * object type decides which data is joined; no type gives both kinds, ordered by title.
     */
    private List<IntegrationObject> searchByCriteria(IntegrationObjectSearchCriteria criteria, IntegrationObjectMapper mapper) {
        if (!criteria.isInitObjectData()) {
            return mapper.selectWithoutObjectDataByCriteria(criteria);
        }
        // With a type given, exactly one query runs: types in getProIntegrationObjectTypes go to
        // selectProObjectsByCriteria, and every other type goes to selectHcpObjectsByCriteria.
        IntegrationObjectType objectType = criteria.getObjectType();
        if (objectType != null) {
            return IntegrationObjectType.getProIntegrationObjectTypes().contains(objectType)
                ? mapper.selectProObjectsByCriteria(criteria)
                : mapper.selectHcpObjectsByCriteria(criteria);
        }
        // Without a type, both queries run and their results are merged into a new list, so the
        // sort below changes no list returned by the mapper.
        List<IntegrationObject> integrationObjects = new ArrayList<>(mapper.selectProObjectsByCriteria(criteria));
        integrationObjects.addAll(mapper.selectHcpObjectsByCriteria(criteria));
        // Sorting by title with null titles last, then by id, gives the merged list a single
        // order. For example, Pro titles B and A plus Hcp titles A and null come out as A, A, B,
        // null, with the two A entries ordered by id.
        integrationObjects.sort(Comparator.comparing(IntegrationObject::getTitle, Comparator.nullsLast(Comparator.naturalOrder()))
            .thenComparing(IntegrationObject::getId));
        return integrationObjects;
    }
}
