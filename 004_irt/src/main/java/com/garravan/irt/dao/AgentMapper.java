package com.garravan.irt.dao;

import com.garravan.irt.common.dto.criteria.AgentSearchCriteria;
import com.garravan.irt.common.model.Agent;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface AgentMapper {

    List<Agent> searchByCriteria(AgentSearchCriteria agentSearchCriteria);

    int update(Agent agent);
}
