/*
 * Pairs a rejected transport's technical id with the messages explaining why it cannot be
 * scheduled for import.
 */
package com.garravan.irt.devops.transport.scheduledimport.dto;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Setter
@Getter
@NoArgsConstructor
@ToString
public class NotEligibleTransportForScheduledImport {
    private String technicalTransportId;
    private List<String> errorMessages;
}
