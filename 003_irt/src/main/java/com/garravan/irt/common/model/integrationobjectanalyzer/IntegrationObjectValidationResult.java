/*
 * Carries one validation outcome: its type, severity and message. Severity starts as INFORMATION
 * in the one-argument and no-argument constructors, while the all-arguments constructor sets
 * whatever severity it is given.
 */
package com.garravan.irt.common.model.integrationobjectanalyzer;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
public class IntegrationObjectValidationResult implements Serializable {

    private ValidationType validationType;

    private Severity severity = Severity.INFORMATION;

    private String message;

    public IntegrationObjectValidationResult(ValidationType validationType) {
        this.validationType = validationType;
    }

    public IntegrationObjectValidationResult() {
    }
}
