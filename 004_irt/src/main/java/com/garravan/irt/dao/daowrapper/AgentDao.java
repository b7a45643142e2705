/*
 * Spring bean that reads and updates agents through a MyBatis mapper, sending each call to the
 * mapper that the inherited getMapperWithCurrentContext returns. Methods that take a batch flag
 * forward it to that lookup. The overloads without the flag use the no-argument lookup, so the two
 * forms of getById and of getByIdAndOrganizationId may reach different mapper instances.
 */
package com.garravan.irt.dao.daowrapper;

import com.garravan.irt.common.dto.criteria.AgentSearchCriteria;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.dao.AgentMapper;
import com.garravan.irt.dao.config.DaoComponent;

import java.util.List;

import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
@DaoComponent
public class AgentDao extends AbstractDao<AgentMapper> {

    /**
     * Spring injects the default AgentMapper and the bean named batchAgentMapper. Both are passed
     * to AbstractDao with the session factory, and this class keeps no fields of its own.
     */
    public AgentDao(AgentMapper agentMapper,
                    @Qualifier("batchAgentMapper") AgentMapper batchAgentMapper,
                    SqlSessionFactory sqlSessionFactory) {
        super(agentMapper, batchAgentMapper, sqlSessionFactory);
    }

    public List<Agent> searchByCriteria(AgentSearchCriteria agentSearchCriteria, boolean batch) {
        return getMapperWithCurrentContext(batch).searchByCriteria(agentSearchCriteria);
    }

    /**
     * Returns null when there is no agent with this id.
     */
    public Agent getById(String id, boolean batch) {
        return getMapperWithCurrentContext(batch).getById(id);
    }

    /**
     * Has no batch flag, so this lookup always goes through the no-argument
     * getMapperWithCurrentContext.
     */
    public Agent getById(String id) {
        return getMapperWithCurrentContext().getById(id);
    }

    public Agent getByIdAndOrganizationId(String id, String organizationId, boolean batch) {
        return getMapperWithCurrentContext(batch).getByIdAndOrganizationId(id, organizationId);
    }

    public Agent getByIdAndOrganizationId(String id, String organizationId) {
        return getMapperWithCurrentContext().getByIdAndOrganizationId(id, organizationId);
    }

    public Agent getBySystemIdAndOrganizationId(String systemId, String organizationId, boolean batch) {
        return getMapperWithCurrentContext(batch).getBySystemIdAndOrganizationId(systemId, organizationId);
    }

    /**
     * Passes the agent to the mapper unchanged and returns the int the mapper's update reports.
     */
    public int update(Agent agent, boolean batch) {
        return getMapperWithCurrentContext(batch).update(agent);
    }
}
