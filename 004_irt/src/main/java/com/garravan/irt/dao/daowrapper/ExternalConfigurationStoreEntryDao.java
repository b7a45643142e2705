/*
 * Spring bean that searches and updates external configuration store entries through a MyBatis
 * mapper. Both methods forward the batch flag to the inherited getMapperWithCurrentContext and
 * pass their argument to the mapper method of the same name. This class has no insert or delete.
 */
package com.garravan.irt.dao.daowrapper;

import com.garravan.irt.common.dto.criteria.ExternalConfigurationStoreEntrySearchCriteria;
import com.garravan.irt.common.model.ExternalConfigurationStoreEntry;
import com.garravan.irt.dao.ExternalConfigurationStoreEntryMapper;
import com.garravan.irt.dao.config.DaoComponent;

import java.util.List;

import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
@DaoComponent
public class ExternalConfigurationStoreEntryDao extends AbstractDao<ExternalConfigurationStoreEntryMapper> {

    /**
     * Spring resolves the second mapper by the bean name
     * batchExternalConfigurationStoreEntryMapper. Both mappers and the session factory go to
     * AbstractDao.
     */
    public ExternalConfigurationStoreEntryDao(ExternalConfigurationStoreEntryMapper externalConfigurationStoreEntryMapper,
                                              @Qualifier("batchExternalConfigurationStoreEntryMapper") ExternalConfigurationStoreEntryMapper batchExternalConfigurationStoreEntryMapper,
                                              SqlSessionFactory sqlSessionFactory) {
        super(externalConfigurationStoreEntryMapper, batchExternalConfigurationStoreEntryMapper, sqlSessionFactory);
    }

    public List<ExternalConfigurationStoreEntry> searchByCriteria(ExternalConfigurationStoreEntrySearchCriteria externalConfigurationStoreEntrySearchCriteria, boolean batch) {
        return getMapperWithCurrentContext(batch).searchByCriteria(externalConfigurationStoreEntrySearchCriteria);
    }

    /**
     * Returns the int reported by the mapper's update; the entry is passed on unchanged.
     */
    public int update(ExternalConfigurationStoreEntry externalConfigurationStoreEntry, boolean batch) {
        return getMapperWithCurrentContext(batch).update(externalConfigurationStoreEntry);
    }
}
