/*
 * MyBatis mapper for transports, their items, their links to tickets and transport configurations.
 * Transport rows and item rows have separate insert and update statements. A transport is tied to
 * a ticket through insertTransportToTicketLink, and the id queries run in both directions between
 * transports and tickets.
 */
package com.garravan.irt.dao;

import com.garravan.irt.common.dto.criteria.TransportSearchCriteria;
import com.garravan.irt.common.model.transport.Transport;
import com.garravan.irt.common.model.transport.TransportConfiguration;
import com.garravan.irt.common.model.transport.TransportItem;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface TransportMapper {

    /**
     * Transports come with their items.
     */
    List<Transport> searchByCriteria(TransportSearchCriteria criteria);

    Transport getByIdAndOrganizationId(String id, String organizationId);

    TransportItem getTransportItemByIdAndOrganizationId(String transportItemId, String organizationId);

    int update(Transport transport);

    int updateTransportItem(TransportItem transportItem);

    /**
     * Ticket ids for many transports at once; getTicketIdsByTransportId does the same for a single
     * transport.
     */
    List<String> selectTicketIdsByTransportIds(List<String> transportIds);

    List<String> selectTransportIdsByTicketId(String ticketId);

    int insert(Transport transport);

    int insertTransportItem(TransportItem transportItem);

    int insertTransportToTicketLink(String transportId, String ticketId);

    List<String> getTicketIdsByTransportId(String transportId);

    /**
     * Configurations of one landscape, limited to the given group ids.
     */
    List<TransportConfiguration> getTransportConfigurationsByLandscapeIdAndGroupIds(String landscapeId, List<String> groupIds);

    int insertTransportConfiguration(TransportConfiguration transportConfiguration);

    int updateTransportConfiguration(TransportConfiguration transportConfiguration);
}
