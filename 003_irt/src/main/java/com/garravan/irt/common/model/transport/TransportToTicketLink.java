/*
 * Entity linking one transport id to one ticket id, inheriting the shared AbstractEntity fields.
 */
package com.garravan.irt.common.model.transport;

import com.garravan.irt.common.model.AbstractEntity;

import lombok.Data;

@Data
public class TransportToTicketLink extends AbstractEntity {

    private String transportId;
    private String ticketId;
}
