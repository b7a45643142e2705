/*
 * Lists the ticket ids to start transports for, with a flag limiting the import to iFlow
 * configuration.
 */
package com.garravan.irt.devops.transport.dto.request;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class StartTransportsForTicketsRequest {
    private List<String> ticketIds;
    /**
     * As a primitive, this flag is false unless it is set.
     */
    private boolean importOnlyIFlowConfiguration;
}
