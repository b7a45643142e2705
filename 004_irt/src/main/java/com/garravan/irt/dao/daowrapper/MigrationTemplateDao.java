/*
 * Spring bean that lists, inserts and updates migration templates through a MyBatis mapper. Each
 * method forwards its batch flag to the inherited getMapperWithCurrentContext and passes its
 * argument on unchanged.
 */
package com.garravan.irt.dao.daowrapper;

import com.garravan.irt.common.model.MigrationTemplate;
import com.garravan.irt.dao.MigrationTemplateMapper;
import com.garravan.irt.dao.config.DaoComponent;

import java.util.List;

import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
@DaoComponent
public class MigrationTemplateDao extends AbstractDao<MigrationTemplateMapper> {

    public MigrationTemplateDao(MigrationTemplateMapper migrationTemplateMapper,
                                @Qualifier("batchMigrationTemplateMapper") MigrationTemplateMapper batchMigrationTemplateMapper,
                                SqlSessionFactory sqlSessionFactory) {
        super(migrationTemplateMapper, batchMigrationTemplateMapper, sqlSessionFactory);
    }

    /**
     * The only read here lists templates by organization id; there is no lookup of a single
     * template.
     */
    public List<MigrationTemplate> selectMigrationTemplates(String organizationId, boolean batch) {
        return getMapperWithCurrentContext(batch).selectMigrationTemplates(organizationId);
    }

    public int insert(MigrationTemplate migrationTemplate, boolean batch) {
        return getMapperWithCurrentContext(batch).insert(migrationTemplate);
    }

    /**
     * Returns the int from the mapper's update; nothing here compares it to an expected count.
     */
    public int update(MigrationTemplate migrationTemplate, boolean batch) {
        return getMapperWithCurrentContext(batch).update(migrationTemplate);
    }
}
