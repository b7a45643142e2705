/*
 * Spring bean for stored messages over a MyBatis mapper. Search, lookup by external id, insert and
 * delete forward a batch flag to the inherited getMapperWithCurrentContext. selectById and update
 * always use its no-argument form. deleteByIds routes the ids through the inherited
 * applyMethodWithStringCollectionArgumentAndThatReturnInt.
 */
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

    public Message selectById(String id) {
        return getMapperWithCurrentContext().selectById(id);
    }

    /**
     * The result is a list of strings rather than messages; for a List select, MyBatis returns an
     * empty list when no row matches the external id.
     */
    public List<String> selectMessageIdOrTestRunResultIdByExternalId(String externalId, boolean batch) {
        return getMapperWithCurrentContext(batch).selectMessageIdOrTestRunResultIdByExternalId(externalId);
    }

    /**
     * Has no batch flag, so updates always go through the no-argument mapper lookup.
     */
    public int update(Message message) {
        return getMapperWithCurrentContext().update(message);
    }

    public int deleteByIds(List<String> ids, boolean batch) {
        // The mapper is fetched once, so the method reference stays bound to it for every call the
        // helper makes.
        MessageMapper mapper = getMapperWithCurrentContext(batch);
        return applyMethodWithStringCollectionArgumentAndThatReturnInt(ids, mapper::deleteByIds);
    }

    public int insert(Message message, boolean batch) {
        return getMapperWithCurrentContext(batch).insert(message);
    }
}
