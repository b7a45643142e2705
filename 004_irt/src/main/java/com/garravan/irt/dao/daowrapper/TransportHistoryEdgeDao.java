/*
 * Loads the transport history edges reachable from a ticket for the transports overview. It runs
 * one mapper query through the base class's lookup with the caller's batch flag. The result is
 * copied into a fresh list before it is returned.
 */
package com.garravan.irt.dao.daowrapper;

import com.garravan.irt.common.model.devops.transportsoverview.TransportHistoryEdge;
import com.garravan.irt.dao.TransportHistoryEdgeMapper;
import com.garravan.irt.dao.config.DaoComponent;

import java.util.ArrayList;
import java.util.List;

import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
@DaoComponent
public class TransportHistoryEdgeDao extends AbstractDao<TransportHistoryEdgeMapper> {

    public TransportHistoryEdgeDao(TransportHistoryEdgeMapper transportHistoryEdgeMapper,
                                   @Qualifier("batchTransportHistoryEdgeMapper") TransportHistoryEdgeMapper batchTransportHistoryEdgeMapper,
                                   SqlSessionFactory sqlSessionFactory) {
        super(transportHistoryEdgeMapper, batchTransportHistoryEdgeMapper, sqlSessionFactory);
    }

    /**
     * The history reachable from the ticket, first edges of the ticket first. The list is mutable:
     * the overview consumes it.
     */
    public List<TransportHistoryEdge> getTransportHistoryEdgesForOverviewByTicketId(String ticketId, boolean batch) {
        // Copying into a new ArrayList gives the caller a list it may modify whatever list the
        // mapper returned. The ArrayList constructor throws a NullPointerException if the mapper
        // returns null.
        return new ArrayList<>(getMapperWithCurrentContext(batch).getTransportHistoryEdgesForOverviewByTicketId(ticketId));
    }
}
