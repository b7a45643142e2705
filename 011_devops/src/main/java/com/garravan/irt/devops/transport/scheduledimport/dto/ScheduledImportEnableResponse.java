/*
 * Reply for enabling scheduled imports: the technical ids that succeeded, plus the rejected
 * transports with their reasons.
 */
package com.garravan.irt.devops.transport.scheduledimport.dto;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@NoArgsConstructor
@ToString
public class ScheduledImportEnableResponse {

    private List<String> successfulTransportTechnicalIds;
    private List<NotEligibleTransportForScheduledImport> notEligibleTransportsForScheduledImport;

}
