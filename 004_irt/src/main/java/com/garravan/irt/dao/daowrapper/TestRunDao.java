/*
 * Looks up a single test run by its id through the base class's lookup without a batch flag. That
 * lookup is the only operation here.
 */
package com.garravan.irt.dao.daowrapper;

import com.garravan.irt.common.model.TestRun;
import com.garravan.irt.dao.TestRunMapper;
import com.garravan.irt.dao.config.DaoComponent;

import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
@DaoComponent
public class TestRunDao extends AbstractDao<TestRunMapper> {

    public TestRunDao(TestRunMapper testRunMapper,
                      @Qualifier("batchTestRunMapper") TestRunMapper batchTestRunMapper,
                      SqlSessionFactory sqlSessionFactory) {
        super(testRunMapper, batchTestRunMapper, sqlSessionFactory);
    }

    /**
     * Returns the mapper's result as it is, so it can be null when no run has this id.
     */
    public TestRun getById(String id) {
        return getMapperWithCurrentContext().getById(id);
    }
}
