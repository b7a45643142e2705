package com.garravan.irt.shared.auth.config;

import lombok.Data;

/**
 * Object to store token timeout settings
 */
@Data
public class TokenTimoutSetting {

    /**
     * Length of token validity.
     */
    private Integer maxValidityPeriod;

    /**
     * Length of token inactivity.
     */
    private Integer maxInactivityPeriod;
}
