/*
 * MyBatis mapper for message runs, each addressed by the pair of test run id and inbound message
 * id. Besides the criteria search and the full update, it has two narrow writes. One sets status,
 * sending date and error message together; the other sets only the error message, and its
 * parameters carry no status.
 */
package com.garravan.irt.dao;

import com.garravan.irt.common.dto.criteria.MessageRunSearchCriteria;
import com.garravan.irt.common.model.MessageRun;
import com.garravan.irt.common.model.enumeration.RunStatus;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface MessageRunMapper {

    List<MessageRun> searchByCriteria(MessageRunSearchCriteria messageRunSearchCriteria);

    MessageRun selectByTestRunIdAndInboundMessageId(String testRunId, String inboundMessageId);

    int update(MessageRun messageRun);

    /**
     * Sets the status and the error message; a null sendingDate keeps the stored one, a null
     * errorMessage clears it.
     */
    int updateStatusAndErrorMessageByTestRunIdAndInboundMessageId(
        String testRunId,
        String inboundMessageId,
        RunStatus runStatus,
        Date sendingDate,
        String errorMessage
    );

    int saveErrorMessageByTestRunIdAndInboundMessageId(String testRunId, String inboundMessageId, String errorMessage);
}
