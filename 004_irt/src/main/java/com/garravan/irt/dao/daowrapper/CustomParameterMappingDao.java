/*
 * Spring bean that manages the custom parameter mappings of a composite landscape through a
 * MyBatis mapper. Reads and deletes are keyed by composite landscape id plus organization id,
 * while insert adds one mapping per call. Each method forwards its batch flag to the inherited
 * getMapperWithCurrentContext.
 */
package com.garravan.irt.dao.daowrapper;

import com.garravan.irt.common.model.devops.parametermappingrules.CustomParameterMapping;
import com.garravan.irt.dao.CustomParameterMappingMapper;
import com.garravan.irt.dao.config.DaoComponent;

import java.util.List;

import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
@DaoComponent
public class CustomParameterMappingDao extends AbstractDao<CustomParameterMappingMapper> {

    public CustomParameterMappingDao(CustomParameterMappingMapper customParameterMappingMapper,
                                     @Qualifier("batchCustomParameterMappingMapper") CustomParameterMappingMapper batchCustomParameterMappingMapper,
                                     SqlSessionFactory sqlSessionFactory) {
        super(customParameterMappingMapper, batchCustomParameterMappingMapper, sqlSessionFactory);
    }

    /**
     * Returns every mapping of the composite landscape within the organization as a list; for a
     * List select, MyBatis returns an empty list when no row matches.
     */
    public List<CustomParameterMapping> selectByCompositeLandscapeId(String compositeLandscapeId, String organizationId, boolean batch) {
        return getMapperWithCurrentContext(batch).selectByCompositeLandscapeId(compositeLandscapeId, organizationId);
    }

    public int insert(CustomParameterMapping customParameterMapping, boolean batch) {
        return getMapperWithCurrentContext(batch).insert(customParameterMapping);
    }

    /**
     * One call covers all mappings of the composite landscape in the organization, whereas insert
     * writes a single mapping each time.
     */
    public int deleteByCompositeLandscapeId(String compositeLandscapeId, String organizationId, boolean batch) {
        return getMapperWithCurrentContext(batch).deleteByCompositeLandscapeId(compositeLandscapeId, organizationId);
    }
}
