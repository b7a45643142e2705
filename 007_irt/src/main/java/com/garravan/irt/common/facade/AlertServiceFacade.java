/*
 * Declares alert lookups by search criteria or by ticket and solution id, each with a flag to
 * restore credentials from the database.
 */
package com.garravan.irt.common.facade;

import com.garravan.irt.common.dto.criteria.AlertSearchCriteria;
import com.garravan.irt.common.model.supporttool.Alert;

import java.util.List;

public interface AlertServiceFacade {

    List<Alert> searchAlerts(AlertSearchCriteria searchCriteria, boolean restoreCredentialsFromDb);

    List<Alert> getByTicketId(String ticketId, String solutionId, boolean restoreCredentialsFromDb);
}
