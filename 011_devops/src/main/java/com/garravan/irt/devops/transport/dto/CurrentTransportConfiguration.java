/*
 * Serializable holder pairing a transport configuration with its parameter entries, built through
 * the Lombok builder or either constructor.
 */
package com.garravan.irt.devops.transport.dto;

import com.garravan.irt.common.model.transport.TransportConfiguration;
import com.garravan.irt.common.model.transport.TransportConfigurationParameterMetadataAndValue;

import java.io.Serializable;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * The stored transport configuration of an object with its parameters and current values.
 */
@Getter
@Setter
@Builder
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class CurrentTransportConfiguration implements Serializable {

    private TransportConfiguration transportConfiguration;

    /**
     * Mutable through the generated setter; the class enforces no ordering, size or null rules on
     * this list.
     */
    private List<TransportConfigurationParameterMetadataAndValue> parameters;
}
