package com.garravan.irt.common.model;

import lombok.Data;

/**
 * This model is designed to store link between <b>Ticket</b> model and an integration object.
 */
@Data
public class TicketToIntegrationObjectLink extends AbstractEntity {

    private String ticketId;
    private String intObjectId;

}
