/*
 * Searches recording requests by a criteria object. It is the only operation here, and it always
 * goes through the base class's lookup without a batch flag. The constructor passes both mappers
 * and the session factory to AbstractDao.
 */
package com.garravan.irt.dao.daowrapper;

import com.garravan.irt.common.dto.criteria.RecordingRequestSearchCriteria;
import com.garravan.irt.common.model.RecordingRequest;
import com.garravan.irt.dao.RecordingRequestMapper;
import com.garravan.irt.dao.config.DaoComponent;

import java.util.List;

import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
@DaoComponent
public class RecordingRequestDao extends AbstractDao<RecordingRequestMapper> {

    public RecordingRequestDao(RecordingRequestMapper recordingRequestMapper,
                               @Qualifier("batchRecordingRequestMapper") RecordingRequestMapper batchRecordingRequestMapper,
                               SqlSessionFactory sqlSessionFactory) {
        super(recordingRequestMapper, batchRecordingRequestMapper, sqlSessionFactory);
    }

    /**
     * Has no batch parameter, unlike the search methods of the sibling DAOs, so it cannot join
     * work that is done with the batch flag set.
     */
    public List<RecordingRequest> searchByCriteria(RecordingRequestSearchCriteria recordingRequestSearchCriteria) {
        return getMapperWithCurrentContext().searchByCriteria(recordingRequestSearchCriteria);
    }
}
