/*
 * Loads one transport of an organization and fills in its links: first the landscape named by the
 * transport's landscape id, then every ticket whose id the transport dao lists for this transport.
 * A ticket id that the organization can't resolve is skipped instead of failing the call. The
 * returned ticket list can therefore be shorter than the stored links.
 */
package com.garravan.irt.devops.transport;

import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.model.transport.Transport;
import com.garravan.irt.dao.daowrapper.LandscapeDao;
import com.garravan.irt.dao.daowrapper.TicketDao;
import com.garravan.irt.dao.daowrapper.TransportDao;

import java.util.Objects;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor
public class TransportSearchService {

    private final TransportDao transportDao;
    private final LandscapeDao landscapeDao;
    private final TicketDao ticketDao;

    /**
     * The transport with its landscape, items and tickets; throws ApplicationException when the
     * organization has no transport with this id.
     */
    public Transport getTransportByIdWithLinks(String id, String organizationId) {
        log.debug("#getTransportByIdWithLinks(String id, String organizationId): {}, {}", id, organizationId);
        Transport transport = transportDao.getByIdAndOrganizationId(id, organizationId, false);
        if (transport == null) {
            throw new ApplicationException(String.format("Transport wasn't found by id %s", id));
        }
        transport.setLandscape(landscapeDao.getByIdAndOrganizationId(transport.getLandscapeId(), organizationId, false));
        // Tickets are appended to the list the loaded transport already holds, in the order the
        // dao returns their ids.
        transportDao.getTicketIdsByTransportId(id, false).stream()
            .map(ticketId -> ticketDao.getByIdAndOrganizationId(ticketId, organizationId, false))
            .filter(Objects::nonNull)
            .forEach(transport.getTickets()::add);
        return transport;
    }
}
