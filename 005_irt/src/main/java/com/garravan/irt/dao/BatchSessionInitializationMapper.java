/*
 * One-query mapper that MapperConfig registers only as a primary bean on the batch template.
 */
package com.garravan.irt.dao;

import org.apache.ibatis.annotations.Select;

public interface BatchSessionInitializationMapper {

    /**
     * A trivial query whose only purpose is to bind a session of the template's executor type to
     * the current transaction.
     */
    @Select("SELECT 1")
    int queryConstant();

}
