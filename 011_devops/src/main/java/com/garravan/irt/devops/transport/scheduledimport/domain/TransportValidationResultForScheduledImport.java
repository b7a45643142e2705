/*
 * Mutable outcome of one eligibility check: the transport id, the reasons for rejection, and an
 * eligible flag that stays false until it is set.
 */
package com.garravan.irt.devops.transport.scheduledimport.domain;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class TransportValidationResultForScheduledImport {

    private String transportId;
    private List<String> validationErrorMessages;
    private boolean isEligible;

    public TransportValidationResultForScheduledImport(String transportId) {
        this.transportId = transportId;
        // Starts as an empty list so the validator can append messages without checking for null.
        this.validationErrorMessages = new ArrayList<>();
    }

}
