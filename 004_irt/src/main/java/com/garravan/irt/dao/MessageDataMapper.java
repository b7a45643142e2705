/*
 * MyBatis mapper for the additional data of messages, keyed by message id, with insert, update of
 * the additionalData text and delete by ids.
 */
package com.garravan.irt.dao;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface MessageDataMapper {

    int deleteByIds(List<String> ids);

    // message data of a stored message (MessageDataService)
    int insert(String id, String organizationId, String additionalData);

    int updateAdditionalData(String id, String additionalData);
}
