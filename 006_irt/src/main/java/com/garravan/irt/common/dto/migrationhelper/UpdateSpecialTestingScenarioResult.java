/*
 * Pairs a communication channel ID with a flag for whether a change list was activated; the
 * generated all-arguments constructor takes them in field order.
 */
package com.garravan.irt.common.dto.migrationhelper;

import com.garravan.integration.directory.dto.CommunicationChannelID;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@AllArgsConstructor
@Getter
@Setter
@ToString
public class UpdateSpecialTestingScenarioResult {

    private CommunicationChannelID communicationChannelID;
    private boolean changeListWasActivated;

}
