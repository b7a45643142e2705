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
}
