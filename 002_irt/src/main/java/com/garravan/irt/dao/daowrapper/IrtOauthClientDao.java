/*
 * Spring component that wraps IrtOauthClientMapper and adds a batch flag to each operation. Each
 * method hands the flag to the inherited getMapperWithCurrentContext, calls the same-named method
 * on the mapper it gets back, and returns the result unchanged, so this class holds no checks or
 * logic of its own. At construction, the default mapper, a second mapper bean qualified as
 * batchIrtOauthClientMapper and the session factory all go to AbstractDao.
 */
package com.garravan.irt.dao.daowrapper;

import com.garravan.irt.common.dto.criteria.IrtOauthClientSearchCriteria;
import com.garravan.irt.common.model.IrtOauthClient;
import com.garravan.irt.common.model.OauthClientDetails;
import com.garravan.irt.dao.IrtOauthClientMapper;
import com.garravan.irt.dao.config.DaoComponent;

import java.util.List;

import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
@DaoComponent
public class IrtOauthClientDao extends AbstractDao<IrtOauthClientMapper> {

    public IrtOauthClientDao(
        IrtOauthClientMapper mapper,
        @Qualifier("batchIrtOauthClientMapper") IrtOauthClientMapper batchIrtOauthClientMapper,
        SqlSessionFactory sqlSessionFactory
    ) {
        super(mapper, batchIrtOauthClientMapper, sqlSessionFactory);
    }

    /**
     * When no row matches, MyBatis returns null for a single-object select, so callers must check
     * for null.
     */
    public IrtOauthClient selectByIdAndOrganizationId(String id, String organizationId, boolean batch) {
        return getMapperWithCurrentContext(batch).selectByIdAndOrganizationId(id, organizationId);
    }

    public IrtOauthClient selectByClientId(String clientId, boolean batch) {
        return getMapperWithCurrentContext(batch).selectByClientId(clientId);
    }

    public OauthClientDetails selectDetailsWithSecretsByClientId(String clientId, boolean batch) {
        return getMapperWithCurrentContext(batch).selectDetailsWithSecretsByClientId(clientId);
    }

    /**
     * The list holds one element per matching row, and MyBatis returns an empty list rather than
     * null when nothing matches.
     */
    public List<IrtOauthClient> searchByCriteria(IrtOauthClientSearchCriteria irtOauthClientSearchCriteria, boolean batch) {
        return getMapperWithCurrentContext(batch).searchByCriteria(irtOauthClientSearchCriteria);
    }

    public int insert(IrtOauthClient irtOauthClient, boolean batch) {
        return getMapperWithCurrentContext(batch).insert(irtOauthClient);
    }

    public int insertOauthClientDetails(OauthClientDetails oauthClientDetails, boolean batch) {
        return getMapperWithCurrentContext(batch).insertOauthClientDetails(oauthClientDetails);
    }

    public int deleteById(String id, boolean batch) {
        return getMapperWithCurrentContext(batch).deleteById(id);
    }

    /**
     * The argument is a client id, not the record id that deleteById takes, even though both
     * parameters are named id.
     */
    public int deleteOauthAccessTokenByClientId(String id, boolean batch) {
        return getMapperWithCurrentContext(batch).deleteOauthAccessTokenByClientId(id);
    }

    /**
     * Removing a client's token, details and record rows takes separate calls, and nothing here
     * chains them, so callers must issue each delete they need.
     */
    public int deleteOauthClientDetailsByClientId(String id, boolean batch) {
        return getMapperWithCurrentContext(batch).deleteOauthClientDetailsByClientId(id);
    }
}
