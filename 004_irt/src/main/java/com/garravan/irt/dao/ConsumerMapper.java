/*
 * MyBatis mapper for consumers, combining criteria search and organization-scoped lookup with
 * per-agent consumer counts and with insert, update and delete writes that return affected row
 * counts.
 */
package com.garravan.irt.dao;

import com.garravan.irt.common.dto.criteria.ConsumerSearchCriteria;
import com.garravan.irt.common.model.projection.PairOfStringAndInteger;
import com.garravan.irt.common.model.supporttool.Consumer;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface ConsumerMapper {

    List<Consumer> searchByCriteria(ConsumerSearchCriteria consumerSearchCriteria);

    Consumer getByIdAndOrganizationId(String id, String organizationId);

    /**
     * Agent id (left) and its number of consumers (right); agents without consumers give no row.
     */
    List<PairOfStringAndInteger> getCountOfConsumersByAgentIds(List<String> agentIds);

    int insert(Consumer consumer);

    int update(Consumer consumer);

    /**
     * Deletes by id alone, without the organization condition the lookup takes.
     */
    int deleteById(String id);
}
