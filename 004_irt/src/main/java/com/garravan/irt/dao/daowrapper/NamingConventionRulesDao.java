/*
 * Spring bean that keeps naming convention rules per agent through a MyBatis mapper. Reads and
 * deletes are keyed by agent id, and insert stores a whole rules object. Each method forwards its
 * batch flag to the inherited getMapperWithCurrentContext.
 */
package com.garravan.irt.dao.daowrapper;

import com.garravan.irt.common.model.devops.namingvalidation.NamingConventionRules;
import com.garravan.irt.dao.NamingConventionRulesMapper;
import com.garravan.irt.dao.config.DaoComponent;

import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
@DaoComponent
public class NamingConventionRulesDao extends AbstractDao<NamingConventionRulesMapper> {

    public NamingConventionRulesDao(NamingConventionRulesMapper namingConventionRulesMapper,
                                    @Qualifier("batchNamingConventionRulesMapper") NamingConventionRulesMapper batchNamingConventionRulesMapper,
                                    SqlSessionFactory sqlSessionFactory) {
        super(namingConventionRulesMapper, batchNamingConventionRulesMapper, sqlSessionFactory);
    }

    /**
     * Returns null when no rules were uploaded for the agent.
     */
    public NamingConventionRules getByAgentId(String agentId, boolean batch) {
        return getMapperWithCurrentContext(batch).getByAgentId(agentId);
    }

    /**
     * This class has no update method, so changing an agent's rules through it means calling
     * deleteByAgentId and then insert.
     */
    public int insert(NamingConventionRules namingConventionRules, boolean batch) {
        return getMapperWithCurrentContext(batch).insert(namingConventionRules);
    }

    public int deleteByAgentId(String agentId, boolean batch) {
        return getMapperWithCurrentContext(batch).deleteByAgentId(agentId);
    }
}
