/*
 * Wraps the list of per-ticket batch-resolution entries, set only through the constructor and read
 * through its getter.
 */
package com.garravan.irt.devops.ticket.dto.response;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;

@AllArgsConstructor
@ToString
public class GetTicketsForBatchResolutionResponse {

    @Getter
    private List<TicketDtoForBatchResolution> ticketDtoForBatchResolutionList;
}
