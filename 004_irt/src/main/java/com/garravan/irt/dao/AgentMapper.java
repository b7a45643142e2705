/*
 * MyBatis mapper for agents, offering a criteria search and single lookups by id alone, by id
 * within an organization or by system id within an organization. Its update returns the affected
 * row count.
 */
package com.garravan.irt.dao;

import com.garravan.irt.common.dto.criteria.AgentSearchCriteria;
import com.garravan.irt.common.model.Agent;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface AgentMapper {

    List<Agent> searchByCriteria(AgentSearchCriteria agentSearchCriteria);

    Agent getById(String id);

    Agent getByIdAndOrganizationId(String id, String organizationId);

    Agent getBySystemIdAndOrganizationId(String systemId, String organizationId);

    int update(Agent agent);
}
