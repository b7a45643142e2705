/*
 * Holds a filtered ticket result as a total count plus a list of tickets. Lombok supplies
 * accessors, toString and both constructors, and the all-args constructor follows field order:
 * count, then list.
 */
package com.garravan.irt.common.dto.response;

import com.garravan.irt.common.model.Ticket;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@NoArgsConstructor
@AllArgsConstructor
public class GetTicketsByFilterResponse {

    private Integer totalCountOfTickets;

    private List<Ticket> tickets;
}
