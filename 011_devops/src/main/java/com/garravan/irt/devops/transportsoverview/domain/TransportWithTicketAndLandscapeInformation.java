/*
 * Flat holder of one transport's id together with its ticket's id and technical id, a status
 * string and a landscape name. Equality covers all five fields.
 */
package com.garravan.irt.devops.transportsoverview.domain;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@EqualsAndHashCode
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class TransportWithTicketAndLandscapeInformation {

    private String transportId;

    private String ticketId;

    private String technicalTicketId;

    private String status;

    private String landscapeName;

}
