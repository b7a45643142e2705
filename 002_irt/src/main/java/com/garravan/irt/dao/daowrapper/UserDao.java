/*
 * Spring component that wraps UserMapper and exposes a subset of its operations: users by
 * organization, optionally narrowed by emails, lookup by email, and update. Each call gets a
 * mapper from the inherited getMapperWithCurrentContext and returns that mapper's result
 * unchanged.
 */
package com.garravan.irt.dao.daowrapper;

import com.garravan.irt.common.model.User;
import com.garravan.irt.dao.UserMapper;
import com.garravan.irt.dao.config.DaoComponent;

import java.util.List;

import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
@DaoComponent
public class UserDao extends AbstractDao<UserMapper> {

    /**
     * The unqualified UserMapper parameter resolves to the primary bean, while batchUserMapper
     * names a second bean of the same interface. Both go to AbstractDao along with the session
     * factory.
     */
    public UserDao(UserMapper userMapper,
                   @Qualifier("batchUserMapper") UserMapper userBatchMapper,
                   SqlSessionFactory sqlSessionFactory) {
        super(userMapper, userBatchMapper, sqlSessionFactory);
    }

    public List<User> getByOrganizationId(String organizationId, boolean batch) {
        return getMapperWithCurrentContext(batch).getByOrganizationId(organizationId);
    }

    public List<User> getByOrganizationIdAndEmails(String organizationId, List<String> emails, boolean batch) {

        return getMapperWithCurrentContext(batch).getByOrganizationIdAndEmails(organizationId, emails);
    }

    /**
     * This overload calls the no-argument getMapperWithCurrentContext, so the mapper is chosen by
     * the base class and not by a flag from the caller.
     */
    public User getByEmail(String userEmail) {

        return getMapperWithCurrentContext().getByEmail(userEmail);
    }

    public User getByEmail(String userEmail, boolean batch) {

        return getMapperWithCurrentContext(batch).getByEmail(userEmail);
    }

    /**
     * Returns the mapper's affected-row count unchanged.
     */
    public int update(User user, boolean batch) {

        return getMapperWithCurrentContext(batch).update(user);
    }
}
