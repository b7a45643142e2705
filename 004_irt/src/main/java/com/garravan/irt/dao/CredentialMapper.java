/*
 * Declares MyBatis operations for credentials keyed by id. All writes return void, so callers
 * cannot see how many rows changed.
 */
package com.garravan.irt.dao;

import com.garravan.irt.common.model.Credential;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface CredentialMapper {

    Credential selectById(String id);

    void insert(Credential credential);

    void update(Credential credential);

    void deleteByIds(List<String> ids);
}
