/*
 * Spring bean that reads one credential by id through the MyBatis mapper from the inherited
 * no-argument getMapperWithCurrentContext.
 */
package com.garravan.irt.dao.daowrapper;

import com.garravan.irt.common.model.Credential;
import com.garravan.irt.dao.CredentialMapper;
import com.garravan.irt.dao.config.DaoComponent;

import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
@DaoComponent
public class CredentialDao extends AbstractDao<CredentialMapper> {

    public CredentialDao(CredentialMapper credentialMapper,
                         @Qualifier("batchCredentialMapper") CredentialMapper batchCredentialMapper,
                         SqlSessionFactory sqlSessionFactory) {
        super(credentialMapper, batchCredentialMapper, sqlSessionFactory);
    }

    /**
     * Looks up by id alone, with no organization argument, unlike the organization-scoped lookups
     * in the other DAOs here.
     */
    public Credential selectById(String id) {
        return getMapperWithCurrentContext().selectById(id);
    }
}
