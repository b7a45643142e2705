/*
 * Returns the overview as ticket-to-transport nodes, each holding its own links to next-ticket and
 * successor nodes.
 */
package com.garravan.irt.devops.transportsoverview.dto;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@Builder
public class TransportsOverviewResponse {
    private List<TicketToTransportNode> ticketToTransportNodesWithSuccessorLinks;

}
