/*
 * Spring DAO that hands a regular AuditEntryMapper, the one qualified as batch and the
 * SqlSessionFactory to AbstractDao, which picks among them per call. insert takes no batch flag
 * and uses the base class's context-based choice, returning the mapper's row count; the event
 * processors and AuditService both write through it.
 */
package com.garravan.irt.dao.daowrapper;

import com.garravan.irt.common.model.audit.AuditEntry;
import com.garravan.irt.dao.AuditEntryMapper;
import com.garravan.irt.dao.config.DaoComponent;

import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
@DaoComponent
public class AuditEntryDao extends AbstractDao<AuditEntryMapper> {

    public AuditEntryDao(AuditEntryMapper auditEntryMapper,
                         @Qualifier("batchAuditEntryMapper") AuditEntryMapper batchAuditEntryMapper,
                         SqlSessionFactory sqlSessionFactory) {
        super(auditEntryMapper, batchAuditEntryMapper, sqlSessionFactory);
    }

    /**
     * The event processors hand no batch flag, so the mapper follows the current transaction's
     * session.
     */
    public int insert(AuditEntry auditEntry) {
        return getMapperWithCurrentContext().insert(auditEntry);
    }
}
