/*
 * MyBatis mapper for the naming convention rules of an agent, read, inserted and deleted by agent
 * id; it has no update statement.
 */
package com.garravan.irt.dao;

import com.garravan.irt.common.model.devops.namingvalidation.NamingConventionRules;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface NamingConventionRulesMapper {

    NamingConventionRules getByAgentId(String agentId);

    int insert(NamingConventionRules namingConventionRules);

    int deleteByAgentId(String agentId);
}
