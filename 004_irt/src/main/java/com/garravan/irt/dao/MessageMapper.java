/*
 * MyBatis mapper for messages, offering criteria search, lookups by id and by external id, and
 * writes that return affected row counts.
 */
package com.garravan.irt.dao;

import com.garravan.irt.common.dto.criteria.MessageSearchCriteria;
import com.garravan.irt.common.model.Message;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface MessageMapper {

    /**
     * A null list is no filter; an empty one matches nothing.
     */
    List<Message> searchByCriteria(
        MessageSearchCriteria messageSearchCriteria
    );

    /**
     * Looks up by id alone, with no organization condition.
     */
    Message selectById(String id);

    /**
     * Ids of the messages and of the test run results that carry this external id.
     */
    List<String> selectMessageIdOrTestRunResultIdByExternalId(String externalId);

    int update(Message message);

    int deleteByIds(List<String> ids);

    /**
     * A message without an id gets a generated one.
     */
    int insert(Message message);
}
