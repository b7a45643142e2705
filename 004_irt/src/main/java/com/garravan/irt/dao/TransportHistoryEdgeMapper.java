/*
 * MyBatis mapper with one query returning the transport history edges reachable from a ticket, for
 * its overview.
 */
package com.garravan.irt.dao;

import com.garravan.irt.common.model.devops.transportsoverview.TransportHistoryEdge;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface TransportHistoryEdgeMapper {

    /**
     * Edges starting at the ticket and, transitively, at the tickets they lead to, in creation order.
     */
    List<TransportHistoryEdge> getTransportHistoryEdgesForOverviewByTicketId(String ticketId);
}
