/*
 * MyBatis mapper for tagging rules and the agents they run on. It covers criteria search, insert,
 * update and delete within an organization, plus link statements that add a list of agent ids to
 * one rule or drop all of that rule's agent links.
 */
package com.garravan.irt.dao;

import com.garravan.irt.common.dto.criteria.TaggingRuleSearchCriteria;
import com.garravan.irt.common.model.ctt.taggingrule.TaggingRule;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface TaggingRuleMapper {

    /**
     * With initAgents set, each rule comes with the agents it runs on.
     */
    List<TaggingRule> searchByCriteria(TaggingRuleSearchCriteria criteria);

    // Tagging rule management: the rule row and the agents it runs on

    int insert(TaggingRule taggingRule);

    int update(TaggingRule taggingRule);

    int deleteByIdAndOrganizationId(String id, String organizationId);

    int insertAgentLinks(String taggingRuleId, List<String> agentIds);

    int deleteAgentLinks(String taggingRuleId);
}
