/*
 * Reads, inserts and deletes one organization's properties, each addressed by organization id plus
 * property name. Every method passes its batch flag straight to the base class's mapper lookup.
 * The constructor gives AbstractDao the plain mapper, the mapper qualified as batchPropertyMapper,
 * and the session factory.
 */
package com.garravan.irt.dao.daowrapper;

import com.garravan.irt.common.model.Property;
import com.garravan.irt.dao.PropertyMapper;
import com.garravan.irt.dao.config.DaoComponent;

import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
@DaoComponent
public class PropertyDao extends AbstractDao<PropertyMapper> {

    public PropertyDao(PropertyMapper propertyMapper,
                       @Qualifier("batchPropertyMapper") PropertyMapper batchPropertyMapper,
                       SqlSessionFactory sqlSessionFactory) {
        super(propertyMapper, batchPropertyMapper, sqlSessionFactory);
    }

    /**
     * Returns null when the organization has no property with this name.
     */
    public Property getByOrganizationIdAndName(String organizationId, String name, boolean batch) {
        return getMapperWithCurrentContext(batch).getByOrganizationIdAndName(organizationId, name);
    }

    public int insert(Property property, boolean batch) {
        return getMapperWithCurrentContext(batch).insert(property);
    }

    /**
     * Uses the same organization id and name pair as getByOrganizationIdAndName, so a property
     * found there can be removed here. The int is whatever row count the mapper reports.
     */
    public int deleteByOrganizationIdAndName(String organizationId, String name, boolean batch) {
        return getMapperWithCurrentContext(batch).deleteByOrganizationIdAndName(organizationId, name);
    }
}
