/*
 * Stores tagging rules and the set of agents each rule runs on. It offers criteria search, insert,
 * update, scoped delete, and a full replace of a rule's agent links. Every method forwards its
 * batch flag to the base class's mapper lookup. replaceAgentLinks is the only method that issues
 * more than one mapper call, and those calls run in a fixed order.
 */
package com.garravan.irt.dao.daowrapper;

import com.garravan.irt.common.dto.criteria.TaggingRuleSearchCriteria;
import com.garravan.irt.common.model.ctt.taggingrule.TaggingRule;
import com.garravan.irt.dao.TaggingRuleMapper;
import com.garravan.irt.dao.config.DaoComponent;

import java.util.List;

import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
@DaoComponent
public class TaggingRuleDao extends AbstractDao<TaggingRuleMapper> {

    public TaggingRuleDao(TaggingRuleMapper taggingRuleMapper,
                          @Qualifier("batchTaggingRuleMapper") TaggingRuleMapper batchTaggingRuleMapper,
                          SqlSessionFactory sqlSessionFactory) {
        super(taggingRuleMapper, batchTaggingRuleMapper, sqlSessionFactory);
    }

    public List<TaggingRule> searchByCriteria(TaggingRuleSearchCriteria criteria, boolean batch) {
        return getMapperWithCurrentContext(batch).searchByCriteria(criteria);
    }

    // Tagging rule management: the rule row and the agents it runs on

    public int insert(TaggingRule taggingRule, boolean batch) {
        return getMapperWithCurrentContext(batch).insert(taggingRule);
    }

    /**
     * Updates only the rule's own row. Its agents change only through replaceAgentLinks.
     */
    public int update(TaggingRule taggingRule, boolean batch) {
        return getMapperWithCurrentContext(batch).update(taggingRule);
    }

    /**
     * The links to its agents go with the rule (ON DELETE CASCADE).
     */
    public int deleteByIdAndOrganizationId(String id, String organizationId, boolean batch) {
        return getMapperWithCurrentContext(batch).deleteByIdAndOrganizationId(id, organizationId);
    }

    /**
     * Replaces the agents of the rule by the given ones.
     */
    public void replaceAgentLinks(String taggingRuleId, List<String> agentIds, boolean batch) {
        // Obtains the mapper once, so the delete and the insert go through the same mapper with
        // the same batch flag.
        TaggingRuleMapper mapper = getMapperWithCurrentContext(batch);
        // Deletes first so the result is exactly the given agents. For example, old agents a1 and
        // a2 replaced by a2 and a3 become a2 and a3, with no leftover a1 and no duplicate a2.
        // Running the insert first would let this delete wipe the new links.
        mapper.deleteAgentLinks(taggingRuleId);
        // A null or empty list skips the insert, so the rule is left with no agents at all rather
        // than keeping its old ones.
        if (agentIds != null && !agentIds.isEmpty()) {
            mapper.insertAgentLinks(taggingRuleId, agentIds);
        }
    }
}
