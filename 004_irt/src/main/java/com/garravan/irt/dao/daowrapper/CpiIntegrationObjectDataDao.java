/*
 * Spring bean that writes integration object data records through a MyBatis mapper. It only
 * inserts and updates, and each method forwards its batch flag to the inherited
 * getMapperWithCurrentContext and returns the mapper's int result.
 */
package com.garravan.irt.dao.daowrapper;

import com.garravan.irt.common.model.CpiIntegrationObjectData;
import com.garravan.irt.dao.CpiIntegrationObjectDataMapper;
import com.garravan.irt.dao.config.DaoComponent;

import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
@DaoComponent
public class CpiIntegrationObjectDataDao extends AbstractDao<CpiIntegrationObjectDataMapper> {

    public CpiIntegrationObjectDataDao(CpiIntegrationObjectDataMapper cpiIntegrationObjectDataMapper,
                                       @Qualifier("batchCpiIntegrationObjectDataMapper") CpiIntegrationObjectDataMapper batchCpiIntegrationObjectDataMapper,
                                       SqlSessionFactory sqlSessionFactory) {
        super(cpiIntegrationObjectDataMapper, batchCpiIntegrationObjectDataMapper, sqlSessionFactory);
    }

    /**
     * The object is passed to the mapper exactly as received; no field is set or validated here.
     */
    public int insert(CpiIntegrationObjectData cpiIntegrationObjectData, boolean batch) {
        return getMapperWithCurrentContext(batch).insert(cpiIntegrationObjectData);
    }

    /**
     * Same path as insert with the mapper's update statement, so the batch flag decides the mapper
     * lookup in the same way.
     */
    public int update(CpiIntegrationObjectData cpiIntegrationObjectData, boolean batch) {
        return getMapperWithCurrentContext(batch).update(cpiIntegrationObjectData);
    }
}
