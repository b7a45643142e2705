/*
 * Holds the outcome of transporting one integrated configuration: the state prepared for
 * transport, the update response and whether the transport was skipped.
 */
package com.garravan.irt.devops.transport.transportprocess.domain.pi;

import com.garravan.integration.directory.dto.ConfigurationObjectModifyOut;
import com.garravan.irt.pro.integration.util.CommonIntegratedConfiguration;

import java.util.Optional;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Builder
@AllArgsConstructor
@Getter
@Setter
public class TransportIcoResult {

    private CommonIntegratedConfiguration icoStatePreparedForTransport;
    private ConfigurationObjectModifyOut icoWsUpdateResult;
    private boolean transportSkipped;

    /**
     * Wraps the possibly null response in an Optional, so callers must handle the case where no
     * update result was set.
     */
    public Optional<ConfigurationObjectModifyOut> getIcoWsUpdateResult() {
        return Optional.ofNullable(icoWsUpdateResult);
    }
}
