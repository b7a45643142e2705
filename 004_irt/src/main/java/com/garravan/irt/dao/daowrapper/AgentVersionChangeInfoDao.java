/*
 * Spring bean that records and reads agent build-version changes through a MyBatis mapper. Every
 * method forwards its batch flag to the inherited getMapperWithCurrentContext and calls the mapper
 * method of the same name with its arguments unchanged. Insert appends one change. The two selects
 * read the history back, either the whole history of the agent or only the latest entry of one
 * build version type.
 */
package com.garravan.irt.dao.daowrapper;

import com.garravan.irt.common.model.agenthistory.AgentVersionChangeInfo;
import com.garravan.irt.common.model.agenthistory.BuildVersionType;
import com.garravan.irt.dao.AgentVersionChangeInfoMapper;
import com.garravan.irt.dao.config.DaoComponent;

import java.util.List;

import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
@DaoComponent
public class AgentVersionChangeInfoDao extends AbstractDao<AgentVersionChangeInfoMapper> {

    /**
     * The plain mapper and the bean qualified as batchAgentVersionChangeInfoMapper go to
     * AbstractDao with the session factory.
     */
    public AgentVersionChangeInfoDao(AgentVersionChangeInfoMapper agentVersionChangeInfoMapper,
                                     @Qualifier("batchAgentVersionChangeInfoMapper") AgentVersionChangeInfoMapper batchAgentVersionChangeInfoMapper,
                                     SqlSessionFactory sqlSessionFactory) {
        super(agentVersionChangeInfoMapper, batchAgentVersionChangeInfoMapper, sqlSessionFactory);
    }

    /**
     * Version changes of all build version types of the agent, latest first.
     */
    public List<AgentVersionChangeInfo> selectByAgentOrderByDetectedAtDesc(String agentId, boolean batch) {
        return getMapperWithCurrentContext(batch).selectByAgentOrderByDetectedAtDesc(agentId);
    }

    /**
     * Returns null when no version of this type was recorded for the agent.
     */
    public AgentVersionChangeInfo selectLatestByBuildVersionTypeAndAgentId(BuildVersionType buildVersionType, String agentId, boolean batch) {
        return getMapperWithCurrentContext(batch).selectLatestByBuildVersionTypeAndAgentId(buildVersionType, agentId);
    }

    /**
     * Returns the int the mapper's insert reports; nothing on the object is set or checked first.
     */
    public int insert(AgentVersionChangeInfo agentVersionChangeInfo, boolean batch) {
        return getMapperWithCurrentContext(batch).insert(agentVersionChangeInfo);
    }
}
