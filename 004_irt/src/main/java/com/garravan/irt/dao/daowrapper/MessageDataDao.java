/*
 * Spring bean that writes message data rows through a MyBatis mapper using raw values instead of a
 * model object. Insert takes an id, an organization id and an additional data string, and update
 * takes an id plus the new additional data. Every method forwards its batch flag to the inherited
 * getMapperWithCurrentContext, and deletes pass through
 * applyMethodWithStringCollectionArgumentAndThatReturnInt.
 */
package com.garravan.irt.dao.daowrapper;

import com.garravan.irt.dao.MessageDataMapper;
import com.garravan.irt.dao.config.DaoComponent;

import java.util.List;

import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
@DaoComponent
public class MessageDataDao extends AbstractDao<MessageDataMapper> {

    public MessageDataDao(MessageDataMapper messageDataMapper,
                          @Qualifier("batchMessageDataMapper") MessageDataMapper batchMessageDataMapper,
                          SqlSessionFactory sqlSessionFactory) {
        super(messageDataMapper, batchMessageDataMapper, sqlSessionFactory);
    }

    public int deleteByIds(List<String> ids, boolean batch) {
        // Fetched once, so the bound method reference uses this mapper for every helper call.
        MessageDataMapper mapper = getMapperWithCurrentContext(batch);
        return applyMethodWithStringCollectionArgumentAndThatReturnInt(ids, mapper::deleteByIds);
    }

    // message data of a stored message (MessageDataService)
    public int insert(String id, String organizationId, String additionalData, boolean batch) {
        return getMapperWithCurrentContext(batch).insert(id, organizationId, additionalData);
    }

    /**
     * Only the id and the additional data reach the mapper; no organization id is passed on
     * update.
     */
    public int updateAdditionalData(String id, String additionalData, boolean batch) {
        return getMapperWithCurrentContext(batch).updateAdditionalData(id, additionalData);
    }
}
