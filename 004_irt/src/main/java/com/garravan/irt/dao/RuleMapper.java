/*
 * MyBatis mapper for the rules of consumers, read by consumer or by ids within an organization,
 * inserted one at a time and deleted by ids.
 */
package com.garravan.irt.dao;

import com.garravan.irt.common.model.supporttool.Rule;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface RuleMapper {

    List<String> getRuleIdsByConsumerIdAndOrganizationId(String consumerId, String organizationId);

    // rules of the alert processing (RuleService)

    List<Rule> getByIds(List<String> ids, String organizationId);

    /**
     * Enabled rules of the consumer, sorted by step number.
     */
    List<Rule> getEnabledByConsumerId(String consumerId, String organizationId);

    int insert(Rule rule);

    /**
     * Takes no organization id, unlike the reads above.
     */
    int deleteByIds(List<String> ids);
}
