/*
 * Searches test cases by criteria and inserts new ones. Both methods forward their batch flag to
 * the base class's mapper lookup. The constructor passes the plain mapper, the batch-qualified
 * mapper, and the session factory to AbstractDao.
 */
package com.garravan.irt.dao.daowrapper;

import com.garravan.irt.common.dto.criteria.TestCaseSearchCriteria;
import com.garravan.irt.common.model.TestCase;
import com.garravan.irt.dao.TestCaseMapper;
import com.garravan.irt.dao.config.DaoComponent;

import java.util.List;

import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
@DaoComponent
public class TestCaseDao extends AbstractDao<TestCaseMapper> {

    public TestCaseDao(TestCaseMapper testCaseMapper,
                       @Qualifier("batchTestCaseMapper") TestCaseMapper batchTestCaseMapper,
                       SqlSessionFactory sqlSessionFactory) {
        super(testCaseMapper, batchTestCaseMapper, sqlSessionFactory);
    }

    /**
     * Returns the mapper's list for the criteria without filtering or reordering it.
     */
    public List<TestCase> searchByCriteria(TestCaseSearchCriteria testCaseSearchCriteria, boolean batch) {
        return getMapperWithCurrentContext(batch).searchByCriteria(testCaseSearchCriteria);
    }

    // Q2b: import of test cases from the old system
    public int insert(TestCase testCase, boolean batch) {
        return getMapperWithCurrentContext(batch).insert(testCase);
    }
}
