/*
 * MyBatis mapper for test run results, with criteria search, insert, update and lookup by id; the
 * writes return affected row counts.
 */
package com.garravan.irt.dao;

import com.garravan.irt.common.dto.criteria.TestRunResultSearchCriteria;
import com.garravan.irt.common.model.TestRunResult;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface TestRunResultMapper {

    /**
     * A null list is no filter; an empty one matches nothing.
     */
    List<TestRunResult> searchByCriteria(TestRunResultSearchCriteria testRunResultSearchCriteria);

    /**
     * A result without an id gets a generated one.
     */
    int insert(TestRunResult testRunResult);

    int update(TestRunResult testRunResult);

    // Q2b: the comparison route knows only the result's id
    TestRunResult getById(String id);
}
