/*
 * Spring bean for message runs over a MyBatis mapper, where each run is addressed by test run id
 * plus inbound message id. The two status setters share the mapper's
 * updateStatusAndErrorMessageByTestRunIdAndInboundMessageId. They differ only in the fixed
 * RunStatus and in which of the date and the error message is null.
 * saveErrorMessageByTestRunIdAndInboundMessageId uses its own statement, and every method forwards
 * its batch flag to the inherited getMapperWithCurrentContext.
 */
package com.garravan.irt.dao.daowrapper;

import com.garravan.irt.common.dto.criteria.MessageRunSearchCriteria;
import com.garravan.irt.common.model.MessageRun;
import com.garravan.irt.common.model.enumeration.RunStatus;
import com.garravan.irt.dao.MessageRunMapper;
import com.garravan.irt.dao.config.DaoComponent;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
@DaoComponent
public class MessageRunDao extends AbstractDao<MessageRunMapper> {

    public MessageRunDao(MessageRunMapper messageRunMapper,
                         @Qualifier("batchMessageRunMapper") MessageRunMapper batchMessageRunMapper,
                         SqlSessionFactory sqlSessionFactory) {
        super(messageRunMapper, batchMessageRunMapper, sqlSessionFactory);
    }

    public List<MessageRun> searchByCriteria(MessageRunSearchCriteria messageRunSearchCriteria, boolean batch) {
        return getMapperWithCurrentContext(batch).searchByCriteria(messageRunSearchCriteria);
    }

    /**
     * A run is identified by the test run and inbound message pair, the same key the status
     * setters below use.
     */
    public MessageRun selectByTestRunIdAndInboundMessageId(String testRunId, String inboundMessageId, boolean batch) {
        return getMapperWithCurrentContext(batch).selectByTestRunIdAndInboundMessageId(testRunId, inboundMessageId);
    }

    public int update(MessageRun messageRun, boolean batch) {
        return getMapperWithCurrentContext(batch).update(messageRun);
    }

    public int setSentStatusAndClearErrorMessageByTestRunIdAndInboundMessageId(String testRunId, String inboundMessageId, Date sendingDate, boolean batch) {
        // Passes RunStatus.SENT, the sending date and null as the error message, so the status,
        // the date and the error message reach the statement together in one call.
        return getMapperWithCurrentContext(batch).updateStatusAndErrorMessageByTestRunIdAndInboundMessageId(
            testRunId, inboundMessageId, RunStatus.SENT, sendingDate, null
        );
    }

    public int setSentWithErrorStatusAndSaveErrorMessageByTestRunIdAndInboundMessageId(String testRunId, String inboundMessageId, String errorMessage, boolean batch) {
        // Passes RunStatus.SENT_WITH_ERROR with null in the date position and the given error
        // message. Because the statement is shared with the sent setter, its parameter order
        // applies to both.
        return getMapperWithCurrentContext(batch).updateStatusAndErrorMessageByTestRunIdAndInboundMessageId(
            testRunId, inboundMessageId, RunStatus.SENT_WITH_ERROR, null, errorMessage
        );
    }

    /**
     * Only the error message changes; the run status stays as it is.
     */
    public int saveErrorMessageByTestRunIdAndInboundMessageId(String testRunId, String inboundMessageId, String errorMessage, boolean batch) {
        return getMapperWithCurrentContext(batch).saveErrorMessageByTestRunIdAndInboundMessageId(testRunId, inboundMessageId, errorMessage);
    }
}
