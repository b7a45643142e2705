/*
 * MyBatis mapper for test cases with a criteria search and an insert.
 */
package com.garravan.irt.dao;

import com.garravan.irt.common.dto.criteria.TestCaseSearchCriteria;
import com.garravan.irt.common.model.TestCase;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface TestCaseMapper {

    /**
     * A null id list is no filter; an empty one matches nothing.
     */
    List<TestCase> searchByCriteria(
        TestCaseSearchCriteria testCaseSearchCriteria
    );

    // Q2b: import of test cases from the old system
    int insert(TestCase testCase);
}
