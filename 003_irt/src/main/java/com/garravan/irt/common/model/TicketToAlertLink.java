package com.garravan.irt.common.model;

import lombok.Data;

/**
 * This model is designed to store link between <b>Ticket</b> model and <b>AlertInfo</b>.
 */
@Data
public class TicketToAlertLink extends AbstractEntity {

    private String ticketId;
    private String alertId;

}
