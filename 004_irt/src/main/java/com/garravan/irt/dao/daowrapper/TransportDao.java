/*
 * Reads and writes transports, their items, their links to tickets, and per-landscape transport
 * configurations. The landscape and ticket lookups build a TransportSearchCriteria and reuse
 * searchByCriteria, so every list of transports comes back the same way. Every method forwards its
 * batch flag to the base class's mapper lookup. A transport's own row, its items and its ticket
 * links are written by separate methods, so a caller storing a whole transport calls insert and
 * then the item and link inserts.
 */
package com.garravan.irt.dao.daowrapper;

import com.garravan.irt.common.dto.criteria.TransportSearchCriteria;
import com.garravan.irt.common.model.transport.Transport;
import com.garravan.irt.common.model.transport.TransportConfiguration;
import com.garravan.irt.common.model.transport.TransportItem;
import com.garravan.irt.dao.TransportMapper;
import com.garravan.irt.dao.config.DaoComponent;

import java.util.ArrayList;
import java.util.List;

import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
@DaoComponent
public class TransportDao extends AbstractDao<TransportMapper> {

    public TransportDao(TransportMapper transportMapper,
                        @Qualifier("batchTransportMapper") TransportMapper batchTransportMapper,
                        SqlSessionFactory sqlSessionFactory) {
        super(transportMapper, batchTransportMapper, sqlSessionFactory);
    }

    /**
     * Transports matching the criteria, each with its items.
     */
    public List<Transport> searchByCriteria(TransportSearchCriteria criteria, boolean batch) {
        return getMapperWithCurrentContext(batch).searchByCriteria(criteria);
    }

    /**
     * All transports of the landscape, each with its items.
     */
    public List<Transport> getTransportsByLandscapeId(String landscapeId, String organizationId, boolean batch) {
        // The criteria always carry the organization id, so a landscape id from another
        // organization yields no transports.
        TransportSearchCriteria criteria = new TransportSearchCriteria(organizationId);
        criteria.setLandscapeId(landscapeId);
        return searchByCriteria(criteria, batch);
    }

    /**
     * The transport with its items; null when the organization has no such transport.
     */
    public Transport getByIdAndOrganizationId(String id, String organizationId, boolean batch) {
        // The organization id keeps this lookup from reaching another organization's transport.
        return getMapperWithCurrentContext(batch).getByIdAndOrganizationId(id, organizationId);
    }

    /**
     * Returns null when no transport of the organization has this item.
     */
    public TransportItem getTransportItemByIdAndOrganizationId(String transportItemId, String organizationId, boolean batch) {
        return getMapperWithCurrentContext(batch).getTransportItemByIdAndOrganizationId(transportItemId, organizationId);
    }

    /**
     * Updates the transport's own columns; its items are updated one by one with updateTransportItem.
     */
    public int update(Transport transport, boolean batch) {
        return getMapperWithCurrentContext(batch).update(transport);
    }

    /**
     * Updates one item; callers loop over the transport's items themselves.
     */
    public int updateTransportItem(TransportItem transportItem, boolean batch) {
        return getMapperWithCurrentContext(batch).updateTransportItem(transportItem);
    }

    /**
     * Ids of the tickets linked to any of the transports.
     */
    public List<String> selectTicketIdsByTransportIds(List<String> transportIds, boolean batch) {
        // Sends the whole list of transport ids to the mapper and returns the ids it finds.
        return getMapperWithCurrentContext(batch).selectTicketIdsByTransportIds(transportIds);
    }

    /**
     * Transports linked to the ticket, each with its items.
     */
    public List<Transport> getTransportsByTicketId(String ticketId, String organizationId, boolean batch) {
        // Only the link rows are read here. The organization filter is applied later by the search
        // criteria.
        List<String> transportIds = getMapperWithCurrentContext(batch).selectTransportIdsByTicketId(ticketId);
        // Returning early keeps an empty id list out of the search criteria. The list returned is
        // a fresh mutable one. This check assumes the mapper returns a list, never null.
        if (transportIds.isEmpty()) {
            return new ArrayList<>();
        }
        TransportSearchCriteria criteria = new TransportSearchCriteria(organizationId);
        // The search narrows to these ids and to the organization given to the criteria, so linked
        // transports of another organization are dropped.
        criteria.setTransportIds(transportIds);
        return searchByCriteria(criteria, batch);
    }

    /**
     * Inserts the transport's own columns; items and ticket links are inserted separately.
     */
    public int insert(Transport transport, boolean batch) {
        return getMapperWithCurrentContext(batch).insert(transport);
    }

    /**
     * Inserts one item. The caller sets its transport reference before the call.
     */
    public int insertTransportItem(TransportItem transportItem, boolean batch) {
        return getMapperWithCurrentContext(batch).insertTransportItem(transportItem);
    }

    /**
     * Links the ticket to the transport; an existing link is left as it is.
     */
    public int insertTransportToTicketLink(String transportId, String ticketId, boolean batch) {
        return getMapperWithCurrentContext(batch).insertTransportToTicketLink(transportId, ticketId);
    }

    /**
     * Looks up by transport id alone, with no organization scope.
     */
    public List<String> getTicketIdsByTransportId(String transportId, boolean batch) {
        return getMapperWithCurrentContext(batch).getTicketIdsByTransportId(transportId);
    }

    /**
     * Stored transport configurations of the landscape for the given tracked object groups.
     */
    public List<TransportConfiguration> getTransportConfigurationsByLandscapeIdAndGroupIds(String landscapeId, List<String> groupIds, boolean batch) {
        // Hands the group ids to the base class helper along with a function that runs the mapper
        // query on whatever id collection the helper passes in. The landscape id goes unchanged
        // into every call.
        return applyMethodWithStringCollectionArgumentAndThatReturnList(groupIds, ids ->
            getMapperWithCurrentContext(batch).getTransportConfigurationsByLandscapeIdAndGroupIds(landscapeId, ids)
        );
    }

    /**
     * Inserts a new configuration row. An existing configuration for the same landscape and group
     * is changed with updateTransportConfiguration instead.
     */
    public int insertTransportConfiguration(TransportConfiguration transportConfiguration, boolean batch) {
        return getMapperWithCurrentContext(batch).insertTransportConfiguration(transportConfiguration);
    }

    public int updateTransportConfiguration(TransportConfiguration transportConfiguration, boolean batch) {
        return getMapperWithCurrentContext(batch).updateTransportConfiguration(transportConfiguration);
    }
}
