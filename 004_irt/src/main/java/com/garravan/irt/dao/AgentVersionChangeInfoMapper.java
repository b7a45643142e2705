/*
 * MyBatis mapper for an agent's version change history: it reads one agent's entries ordered
 * newest detection first or the latest entry of one BuildVersionType, and inserts new entries.
 */
package com.garravan.irt.dao;

import com.garravan.irt.common.model.agenthistory.AgentVersionChangeInfo;
import com.garravan.irt.common.model.agenthistory.BuildVersionType;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface AgentVersionChangeInfoMapper {

    List<AgentVersionChangeInfo> selectByAgentOrderByDetectedAtDesc(String agentId);

    AgentVersionChangeInfo selectLatestByBuildVersionTypeAndAgentId(BuildVersionType buildVersionType, String agentId);

    int insert(AgentVersionChangeInfo agentVersionChangeInfo);
}
