package com.garravan.irt.dao.daowrapper;

import com.garravan.irt.common.dto.criteria.MessageSearchCriteria;
import com.garravan.irt.common.model.Message;
import com.garravan.irt.dao.MessageMapper;
import com.garravan.irt.dao.config.DaoComponent;

import java.util.List;

import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
@DaoComponent
public class MessageDao extends AbstractDao<MessageMapper> {

    public MessageDao(MessageMapper messageMapper,
                      @Qualifier("batchMessageMapper") MessageMapper batchMessageMapper,
                      SqlSessionFactory sqlSessionFactory) {
        super(messageMapper, batchMessageMapper, sqlSessionFactory);
    }

    public List<Message> searchByCriteria(MessageSearchCriteria messageSearchCriteria, boolean batch) {
        return getMapperWithCurrentContext(batch).searchByCriteria(messageSearchCriteria);
    }
}
