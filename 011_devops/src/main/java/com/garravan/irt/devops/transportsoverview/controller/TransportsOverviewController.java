/*
 * Serves POST requests that build a transports overview for one ticket of the caller's
 * organization. The ticket is loaded fully for that organization and checked by the overview
 * service first. The request flag then picks between two overviews. One also looks up by
 * transported object version and is built from the loaded ticket. The plain one is built again
 * from the ticket id and organization.
 */
package com.garravan.irt.devops.transportsoverview.controller;

import com.garravan.irt.common.facade.UserServiceFacade;
import com.garravan.irt.common.model.Ticket;
import com.garravan.irt.devops.ticket.TicketSearchService;
import com.garravan.irt.devops.transportsoverview.dto.TransportsOverviewRequest;
import com.garravan.irt.devops.transportsoverview.service.TransportsOverviewService;
import com.garravan.irt.rest.dto.ResponseDto;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

import static org.springframework.http.HttpStatus.OK;

@RestController
@Slf4j
@RequiredArgsConstructor
@RequestMapping("/api/transports-overview")
public class TransportsOverviewController {

    private final TransportsOverviewService transportsOverviewService;
    private final TicketSearchService ticketSearchService;
    private final UserServiceFacade userService;

    @PostMapping
    @ResponseStatus(OK)
    public ResponseDto retrieveOverview(@RequestBody TransportsOverviewRequest transportsOverviewRequest) {
        log.debug("POST /api/transports-overview. Request body: {}", transportsOverviewRequest);

        String organizationId = userService.retrieveOrganizationId();
        Ticket ticket = ticketSearchService.getFullyInitializedTicketById(transportsOverviewRequest.getTicketId(), organizationId, false, false);
        // A rejected ticket still answers with status OK, and the error text is returned as the
        // response data instead of being thrown.
        if (!transportsOverviewService.validateIfTicketIsAvailableForTransportsOverview(ticket)) {
            String errorMessage = String.format("Ticket %s is not available for transports overview", ticket.getTechnicalTicketId());
            return ResponseDto.create().data(errorMessage);
        }
        if (transportsOverviewRequest.isIncludeLookupByTransportedObjectVersion()) {
            return ResponseDto.create().data(
                transportsOverviewService.createOverviewIncludingLookupByTransportedObjectVersion(ticket)
            );
        } else {
            // This branch passes the id and organization rather than the already loaded ticket,
            // with false as the third argument.
            return ResponseDto.create().data(
                transportsOverviewService.createOverview(transportsOverviewRequest.getTicketId(), organizationId, false)
            );
        }
    }
}
