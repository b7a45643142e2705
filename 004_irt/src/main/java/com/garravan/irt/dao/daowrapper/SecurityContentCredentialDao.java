/*
 * Stores and looks up a security content credential by the id of its tracked object. Neither
 * method takes a batch flag, so both always use the base class's default mapper lookup. The
 * constructor still supplies the batch-qualified mapper, because AbstractDao takes both mappers.
 */
package com.garravan.irt.dao.daowrapper;

import com.garravan.irt.common.model.SecurityContentCredential;
import com.garravan.irt.dao.SecurityContentCredentialMapper;
import com.garravan.irt.dao.config.DaoComponent;

import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
@DaoComponent
public class SecurityContentCredentialDao extends AbstractDao<SecurityContentCredentialMapper> {

    public SecurityContentCredentialDao(SecurityContentCredentialMapper securityContentCredentialMapper,
                                        @Qualifier("batchSecurityContentCredentialMapper") SecurityContentCredentialMapper batchSecurityContentCredentialMapper,
                                        SqlSessionFactory sqlSessionFactory) {
        super(securityContentCredentialMapper, batchSecurityContentCredentialMapper, sqlSessionFactory);
    }

    /**
     * Returns the mapper's result for the tracked object id as it is. This can be null when no
     * credential row exists, so callers check before use.
     */
    public SecurityContentCredential selectByTrackedObjectId(String trackedObjectId) {
        return getMapperWithCurrentContext().selectByTrackedObjectId(trackedObjectId);
    }

    public int insert(SecurityContentCredential securityContentCredential) {
        return getMapperWithCurrentContext().insert(securityContentCredential);
    }
}
