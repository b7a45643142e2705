/*
 * Searches, inserts, updates and fetches test run results. Every method forwards its batch flag to
 * the base class's mapper lookup and returns the mapper's result unchanged. The constructor passes
 * both mappers and the session factory to AbstractDao.
 */
package com.garravan.irt.dao.daowrapper;

import com.garravan.irt.common.dto.criteria.TestRunResultSearchCriteria;
import com.garravan.irt.common.model.TestRunResult;
import com.garravan.irt.dao.TestRunResultMapper;
import com.garravan.irt.dao.config.DaoComponent;

import java.util.List;

import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
@DaoComponent
public class TestRunResultDao extends AbstractDao<TestRunResultMapper> {

    public TestRunResultDao(TestRunResultMapper testRunResultMapper,
                            @Qualifier("batchTestRunResultMapper") TestRunResultMapper batchTestRunResultMapper,
                            SqlSessionFactory sqlSessionFactory) {
        super(testRunResultMapper, batchTestRunResultMapper, sqlSessionFactory);
    }

    public List<TestRunResult> searchByCriteria(TestRunResultSearchCriteria testRunResultSearchCriteria, boolean batch) {
        return getMapperWithCurrentContext(batch).searchByCriteria(testRunResultSearchCriteria);
    }

    public int insert(TestRunResult testRunResult, boolean batch) {
        return getMapperWithCurrentContext(batch).insert(testRunResult);
    }

    /**
     * Returns the mapper's row count. A zero means no stored result matched the given one.
     */
    public int update(TestRunResult testRunResult, boolean batch) {
        return getMapperWithCurrentContext(batch).update(testRunResult);
    }

    // Q2b: lookup by id alone, for the comparison route
    public TestRunResult getById(String id, boolean batch) {
        // Looks up by id with no organization scope, so the caller must check that the result
        // belongs to the expected organization.
        return getMapperWithCurrentContext(batch).getById(id);
    }
}
