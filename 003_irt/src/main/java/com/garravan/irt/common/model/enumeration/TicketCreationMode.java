/*
 * Whether tickets are created one per scenario or one for all scenarios.
 */
package com.garravan.irt.common.model.enumeration;

public enum TicketCreationMode {

    ONE_TICKET_PER_SCENARIO,
    ONE_TICKET_FOR_ALL_SCENARIOS
}
