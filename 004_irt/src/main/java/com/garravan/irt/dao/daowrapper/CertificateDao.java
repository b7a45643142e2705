/*
 * Spring bean with a single read: it looks up a certificate by id within an organization, using
 * the MyBatis mapper from the inherited no-argument getMapperWithCurrentContext. Callers therefore
 * cannot choose the batch form here.
 */
package com.garravan.irt.dao.daowrapper;

import com.garravan.irt.common.model.Certificate;
import com.garravan.irt.dao.CertificateMapper;
import com.garravan.irt.dao.config.DaoComponent;

import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
@DaoComponent
public class CertificateDao extends AbstractDao<CertificateMapper> {

    /**
     * Both mappers must still be supplied, because AbstractDao's constructor takes the default and
     * the batch instance.
     */
    public CertificateDao(CertificateMapper certificateMapper,
                          @Qualifier("batchCertificateMapper") CertificateMapper batchCertificateMapper,
                          SqlSessionFactory sqlSessionFactory) {
        super(certificateMapper, batchCertificateMapper, sqlSessionFactory);
    }

    /**
     * Null when the certificate doesn't exist or belongs to another organization.
     */
    public Certificate selectByIdAndOrganizationId(String id, String organizationId) {
        return getMapperWithCurrentContext().selectByIdAndOrganizationId(id, organizationId);
    }
}
