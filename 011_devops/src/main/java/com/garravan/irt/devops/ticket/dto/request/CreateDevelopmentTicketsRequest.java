/*
 * Mutable request holding one release id and a list of migration ticket ids.
 */
package com.garravan.irt.devops.ticket.dto.request;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class CreateDevelopmentTicketsRequest {

    private String releaseId;

    private List<String> migrationTicketIds;
}
